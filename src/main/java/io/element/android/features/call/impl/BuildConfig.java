package io.element.android.features.call.impl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "io.element.android.features.call.impl";

  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String BUILD_TYPE = "debug";

  public static final String SENTRY_DSN = "";

  public static final String POSTHOG_API_KEY = "";

  public static final String POSTHOG_API_HOST = "";

  public static final String POSTHOG_USER_ID = "";

  public static final String RAGESHAKE_URL = "";
}
