package io.element.android.features.analytics.api;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_analytics_settings_help_us_improve = 2131887191;

    public static int screen_analytics_settings_read_terms = 2131887192;

    public static int screen_analytics_settings_read_terms_content_link = 2131887193;

    public static int screen_analytics_settings_share_data = 2131887194;

    private string() {
    }
  }
}
