package io.element.android.services.analyticsproviders.sentry;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "io.element.android.services.analyticsproviders.sentry";
    public static final String SDK_SENTRY_DSN = "";
    public static final String SENTRY_DSN = "";
}
