package io.element.android.x;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.messenger";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String FLAVOR = "fdroid";
    public static final String FLAVOR_DESCRIPTION = "FDroid";
    public static final String GIT_BRANCH_NAME = "main";
    public static final String GIT_REVISION = "a2e2970f";
    public static final String SHORT_FLAVOR_DESCRIPTION = "F";
    public static final int VERSION_CODE = 202608140;
    public static final String VERSION_NAME = "26.08.14";
}
