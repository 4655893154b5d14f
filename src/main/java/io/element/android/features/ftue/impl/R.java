package io.element.android.features.ftue.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_identity_confirmation_cannot_confirm = 2131887601;

    public static int screen_identity_confirmation_create_new_recovery_key = 2131887602;

    public static int screen_identity_confirmation_subtitle = 2131887603;

    public static int screen_identity_confirmation_title = 2131887604;

    public static int screen_identity_confirmation_use_another_device = 2131887605;

    public static int screen_identity_confirmation_use_recovery_key = 2131887606;

    public static int screen_identity_confirmed_subtitle = 2131887607;

    public static int screen_identity_confirmed_title = 2131887608;

    public static int screen_identity_use_another_device = 2131887609;

    public static int screen_identity_waiting_on_other_device = 2131887610;

    public static int screen_notification_optin_subtitle = 2131887933;

    public static int screen_notification_optin_title = 2131887934;

    private string() {
    }
  }
}
