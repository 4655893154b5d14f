package io.element.android.features.invite.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_decline_and_block_block_user_option_description = 2131887423;

    public static int screen_decline_and_block_block_user_option_title = 2131887424;

    public static int screen_decline_and_block_report_user_option_description = 2131887425;

    public static int screen_decline_and_block_report_user_reason_placeholder = 2131887426;

    public static int screen_decline_and_block_title = 2131887427;

    public static int screen_invites_decline_chat_message = 2131887626;

    public static int screen_invites_decline_chat_title = 2131887627;

    public static int screen_invites_decline_direct_chat_message = 2131887628;

    public static int screen_invites_decline_direct_chat_title = 2131887629;

    public static int screen_invites_empty_list = 2131887630;

    public static int screen_invites_invited_you = 2131887631;

    public static int screen_join_room_decline_and_block_alert_confirmation = 2131887639;

    public static int screen_join_room_decline_and_block_alert_message = 2131887640;

    public static int screen_join_room_decline_and_block_alert_title = 2131887641;

    public static int screen_join_room_decline_and_block_button_title = 2131887642;

    private string() {
    }
  }
}
