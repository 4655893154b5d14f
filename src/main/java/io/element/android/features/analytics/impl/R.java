package io.element.android.features.analytics.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_analytics_prompt_data_usage = 2131887184;

    public static int screen_analytics_prompt_help_us_improve = 2131887185;

    public static int screen_analytics_prompt_read_terms = 2131887186;

    public static int screen_analytics_prompt_read_terms_content_link = 2131887187;

    public static int screen_analytics_prompt_settings = 2131887188;

    public static int screen_analytics_prompt_third_party_sharing = 2131887189;

    public static int screen_analytics_prompt_title = 2131887190;

    private string() {
    }
  }
}
