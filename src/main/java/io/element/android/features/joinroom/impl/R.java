package io.element.android.features.joinroom.impl;

public final class R {
    private R() {}

    public static final class string {
        public static int screen_join_room_ban_by_message = 2131887632;
        public static int screen_join_room_ban_message = 2131887633;
        public static int screen_join_room_ban_reason = 2131887634;
        public static int screen_join_room_cancel_knock_action = 2131887635;
        public static int screen_join_room_cancel_knock_alert_confirmation = 2131887636;
        public static int screen_join_room_cancel_knock_alert_description = 2131887637;
        public static int screen_join_room_cancel_knock_alert_title = 2131887638;
        public static int screen_join_room_decline_and_block_alert_confirmation = 2131887639;
        public static int screen_join_room_decline_and_block_alert_message = 2131887640;
        public static int screen_join_room_decline_and_block_alert_title = 2131887641;
        public static int screen_join_room_decline_and_block_button_title = 2131887642;
        public static int screen_join_room_fail_message = 2131887643;
        public static int screen_join_room_fail_reason = 2131887644;
        public static int screen_join_room_forget_action = 2131887645;
        public static int screen_join_room_invite_required_message = 2131887646;
        public static int screen_join_room_invited_by = 2131887647;
        public static int screen_join_room_join_action = 2131887648;
        public static int screen_join_room_join_restricted_message = 2131887649;
        public static int screen_join_room_knock_action = 2131887650;
        public static int screen_join_room_knock_message_characters_count = 2131887651;
        public static int screen_join_room_knock_message_description = 2131887652;
        public static int screen_join_room_knock_sent_description = 2131887653;
        public static int screen_join_room_knock_sent_title = 2131887654;
        public static int screen_join_room_loading_alert_message = 2131887655;
        public static int screen_join_room_loading_alert_title = 2131887656;
        public static int screen_join_room_space_not_supported_description = 2131887657;
        public static int screen_join_room_space_not_supported_title = 2131887658;
        public static int screen_join_room_subtitle_knock = 2131887659;
        public static int screen_join_room_subtitle_no_preview = 2131887660;
        public static int screen_join_room_title_knock = 2131887661;
        public static int screen_join_room_title_no_preview = 2131887662;

        private string() {}
    }
}
