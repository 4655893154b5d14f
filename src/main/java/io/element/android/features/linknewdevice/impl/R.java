package io.element.android.features.linknewdevice.impl;

public final class R {
    private R() {}

    public static final class string {
        public static int screen_link_new_device_desktop_scanning_title = 2131887735;
        public static int screen_link_new_device_desktop_step1 = 2131887736;
        public static int screen_link_new_device_desktop_step3 = 2131887737;
        public static int screen_link_new_device_desktop_submit = 2131887738;
        public static int screen_link_new_device_desktop_title = 2131887739;
        public static int screen_link_new_device_desktop_warning = 2131887740;
        public static int screen_link_new_device_enter_number_error_numbers_do_not_match = 2131887741;
        public static int screen_link_new_device_enter_number_notice = 2131887742;
        public static int screen_link_new_device_enter_number_subtitle = 2131887743;
        public static int screen_link_new_device_enter_number_title = 2131887744;
        public static int screen_link_new_device_error_app_not_supported_subtitle = 2131887745;
        public static int screen_link_new_device_error_app_not_supported_title = 2131887746;
        public static int screen_link_new_device_error_not_supported_subtitle = 2131887747;
        public static int screen_link_new_device_error_not_supported_title = 2131887748;
        public static int screen_link_new_device_error_request_cancelled_subtitle = 2131887749;
        public static int screen_link_new_device_error_request_cancelled_title = 2131887750;
        public static int screen_link_new_device_error_request_timeout_subtitle = 2131887751;
        public static int screen_link_new_device_error_request_timeout_title = 2131887752;
        public static int screen_link_new_device_mobile_step1 = 2131887753;
        public static int screen_link_new_device_mobile_step2 = 2131887754;
        public static int screen_link_new_device_mobile_step2_action = 2131887755;
        public static int screen_link_new_device_mobile_step3 = 2131887756;
        public static int screen_link_new_device_mobile_title = 2131887757;
        public static int screen_link_new_device_root_desktop_computer = 2131887758;
        public static int screen_link_new_device_root_loading_qr_code = 2131887759;
        public static int screen_link_new_device_root_mobile_device = 2131887760;
        public static int screen_link_new_device_root_title = 2131887761;
        public static int screen_link_new_device_wrong_number_subtitle = 2131887762;
        public static int screen_link_new_device_wrong_number_title = 2131887763;
        public static int screen_qr_code_login_connection_note_secure_state_description = 2131888047;
        public static int screen_qr_code_login_connection_note_secure_state_list_header = 2131888048;
        public static int screen_qr_code_login_connection_note_secure_state_list_item_1 = 2131888049;
        public static int screen_qr_code_login_connection_note_secure_state_list_item_2 = 2131888050;
        public static int screen_qr_code_login_connection_note_secure_state_list_item_3 = 2131888051;
        public static int screen_qr_code_login_connection_note_secure_state_title = 2131888052;
        public static int screen_qr_code_login_device_code_subtitle = 2131888053;
        public static int screen_qr_code_login_device_code_title = 2131888054;
        public static int screen_qr_code_login_error_cancelled_subtitle = 2131888057;
        public static int screen_qr_code_login_error_cancelled_title = 2131888058;
        public static int screen_qr_code_login_error_declined_subtitle = 2131888059;
        public static int screen_qr_code_login_error_declined_title = 2131888060;
        public static int screen_qr_code_login_error_device_already_signed_in_subtitle = 2131888061;
        public static int screen_qr_code_login_error_device_already_signed_in_title = 2131888062;
        public static int screen_qr_code_login_error_expired_subtitle = 2131888063;
        public static int screen_qr_code_login_error_expired_title = 2131888064;
        public static int screen_qr_code_login_error_linking_not_suported_subtitle = 2131888065;
        public static int screen_qr_code_login_error_linking_not_suported_title = 2131888066;
        public static int screen_qr_code_login_error_sliding_sync_not_supported_subtitle = 2131888067;
        public static int screen_qr_code_login_error_sliding_sync_not_supported_title = 2131888068;
        public static int screen_qr_code_login_invalid_scan_state_description = 2131888077;
        public static int screen_qr_code_login_invalid_scan_state_retry_button = 2131888078;
        public static int screen_qr_code_login_invalid_scan_state_subtitle = 2131888079;
        public static int screen_qr_code_login_no_camera_permission_state_description = 2131888081;
        public static int screen_qr_code_login_no_camera_permission_state_title = 2131888082;
        public static int screen_qr_code_login_unknown_error_description = 2131888085;
        public static int screen_qr_code_login_verify_code_loading = 2131888086;

        private string() {}
    }
}
