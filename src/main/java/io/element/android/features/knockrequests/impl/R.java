package io.element.android.features.knockrequests.impl;

public final class R {
    private R() {}

    public static final class plurals {
        public static int screen_room_multiple_knock_requests_title = 2131755043;

        private plurals() {}
    }

    public static final class string {
        public static int screen_knock_requests_list_accept_all_alert_confirm_button_title = 2131887675;
        public static int screen_knock_requests_list_accept_all_alert_description = 2131887676;
        public static int screen_knock_requests_list_accept_all_alert_title = 2131887677;
        public static int screen_knock_requests_list_accept_all_button_title = 2131887678;
        public static int screen_knock_requests_list_accept_all_failed_alert_description = 2131887679;
        public static int screen_knock_requests_list_accept_all_failed_alert_title = 2131887680;
        public static int screen_knock_requests_list_accept_all_loading_title = 2131887681;
        public static int screen_knock_requests_list_accept_failed_alert_description = 2131887682;
        public static int screen_knock_requests_list_accept_failed_alert_title = 2131887683;
        public static int screen_knock_requests_list_accept_loading_title = 2131887684;
        public static int screen_knock_requests_list_ban_alert_confirm_button_title = 2131887685;
        public static int screen_knock_requests_list_ban_alert_description = 2131887686;
        public static int screen_knock_requests_list_ban_alert_title = 2131887687;
        public static int screen_knock_requests_list_ban_loading_title = 2131887688;
        public static int screen_knock_requests_list_decline_alert_confirm_button_title = 2131887689;
        public static int screen_knock_requests_list_decline_alert_description = 2131887690;
        public static int screen_knock_requests_list_decline_alert_title = 2131887691;
        public static int screen_knock_requests_list_decline_and_ban_action_title = 2131887692;
        public static int screen_knock_requests_list_decline_failed_alert_description = 2131887693;
        public static int screen_knock_requests_list_decline_failed_alert_title = 2131887694;
        public static int screen_knock_requests_list_decline_loading_title = 2131887695;
        public static int screen_knock_requests_list_empty_state_description = 2131887696;
        public static int screen_knock_requests_list_empty_state_title = 2131887697;
        public static int screen_knock_requests_list_initial_loading_title = 2131887698;
        public static int screen_knock_requests_list_title = 2131887699;
        public static int screen_room_multiple_knock_requests_view_all_button_title = 2131888262;
        public static int screen_room_single_knock_request_accept_button_title = 2131888302;
        public static int screen_room_single_knock_request_title = 2131888303;
        public static int screen_room_single_knock_request_view_button_title = 2131888304;

        private string() {}
    }
}
