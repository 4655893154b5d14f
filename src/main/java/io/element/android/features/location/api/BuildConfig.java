package io.element.android.features.location.api;

public final class BuildConfig {
    public static final String MAPTILER_API_KEY = "";
    public static final String MAPTILER_BASE_URL = "https://api.maptiler.com/maps";
    public static final String MAPTILER_DARK_MAP_ID = "basic-v2-dark";
    public static final String MAPTILER_LIGHT_MAP_ID = "basic-v2";

    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "io.element.android.features.location.api";
    public static final String BUILD_TYPE = "debug";
}
