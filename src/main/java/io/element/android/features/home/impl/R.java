package io.element.android.features.home.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int banner_battery_optimization_content_android = 2131886348;

    public static int banner_battery_optimization_submit_android = 2131886349;

    public static int banner_battery_optimization_title_android = 2131886350;

    public static int banner_new_sound_message = 2131886356;

    public static int banner_new_sound_title = 2131886357;

    public static int banner_set_up_recovery_content = 2131886358;

    public static int banner_set_up_recovery_submit = 2131886359;

    public static int banner_set_up_recovery_title = 2131886360;

    public static int confirm_recovery_key_banner_message = 2131886657;

    public static int confirm_recovery_key_banner_primary_button_title = 2131886658;

    public static int confirm_recovery_key_banner_secondary_button_title = 2131886659;

    public static int confirm_recovery_key_banner_title = 2131886660;

    public static int full_screen_intent_banner_message = 2131886821;

    public static int full_screen_intent_banner_title = 2131886822;

    public static int gate_wing_tube = 2131886823;

    public static int gate_wing_tube_pitch = 2131886824;

    public static int screen_home_tab_chats = 2131887598;

    public static int screen_home_tab_gate = 2131887599;

    public static int screen_home_tab_spaces = 2131887600;

    public static int screen_invites_decline_chat_message = 2131887626;

    public static int screen_invites_decline_chat_title = 2131887627;

    public static int screen_invites_decline_direct_chat_message = 2131887628;

    public static int screen_invites_decline_direct_chat_title = 2131887629;

    public static int screen_invites_empty_list = 2131887630;

    public static int screen_invites_invited_you = 2131887631;

    public static int screen_migration_message = 2131887924;

    public static int screen_migration_title = 2131887925;

    public static int screen_roomlist_a11y_create_message = 2131888324;

    public static int screen_roomlist_clear_filters = 2131888325;

    public static int screen_roomlist_empty_message = 2131888326;

    public static int screen_roomlist_empty_title = 2131888327;

    public static int screen_roomlist_filter_favourites = 2131888328;

    public static int screen_roomlist_filter_favourites_empty_state_subtitle = 2131888329;

    public static int screen_roomlist_filter_favourites_empty_state_title = 2131888330;

    public static int screen_roomlist_filter_invites = 2131888331;

    public static int screen_roomlist_filter_invites_empty_state_title = 2131888332;

    public static int screen_roomlist_filter_low_priority = 2131888333;

    public static int screen_roomlist_filter_low_priority_empty_state_title = 2131888334;

    public static int screen_roomlist_filter_mixed_empty_state_subtitle = 2131888335;

    public static int screen_roomlist_filter_mixed_empty_state_title = 2131888336;

    public static int screen_roomlist_filter_people = 2131888337;

    public static int screen_roomlist_filter_people_empty_state_title = 2131888338;

    public static int screen_roomlist_filter_rooms = 2131888339;

    public static int screen_roomlist_filter_rooms_empty_state_title = 2131888340;

    public static int screen_roomlist_filter_unreads = 2131888341;

    public static int screen_roomlist_filter_unreads_empty_state_title = 2131888342;

    public static int screen_roomlist_knock_event_sent_description = 2131888343;

    public static int screen_roomlist_main_space_title = 2131888344;

    public static int screen_roomlist_mark_as_read = 2131888345;

    public static int screen_roomlist_mark_as_unread = 2131888346;

    public static int screen_roomlist_tombstoned_room_description = 2131888347;

    public static int screen_roomlist_your_spaces = 2131888348;

    public static int session_verification_banner_message = 2131888591;

    public static int session_verification_banner_title = 2131888592;

    private string() {
    }
  }

  public static final class xml {
    public static int hisn_mail_file_paths = 2132082692;

    private xml() {
    }
  }
}
