package io.element.android.services.analyticsproviders.posthog;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "io.element.android.services.analyticsproviders.posthog";
    public static final String POSTHOG_APIKEY = "";
    public static final String POSTHOG_HOST = "";
}
