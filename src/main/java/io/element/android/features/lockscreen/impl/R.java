package io.element.android.features.lockscreen.impl;

public final class R {
    private R() {}

    public static final class plurals {
        public static int screen_app_lock_subtitle = 2131755033;
        public static int screen_app_lock_subtitle_wrong_pin = 2131755034;

        private plurals() {}
    }

    public static final class string {
        public static int screen_app_lock_biometric_authentication = 2131887195;
        public static int screen_app_lock_biometric_unlock = 2131887196;
        public static int screen_app_lock_biometric_unlock_title_android = 2131887197;
        public static int screen_app_lock_confirm_biometric_authentication_android = 2131887198;
        public static int screen_app_lock_forgot_pin = 2131887199;
        public static int screen_app_lock_settings_change_pin = 2131887200;
        public static int screen_app_lock_settings_enable_biometric_unlock = 2131887201;
        public static int screen_app_lock_settings_remove_pin = 2131887202;
        public static int screen_app_lock_settings_remove_pin_alert_message = 2131887203;
        public static int screen_app_lock_settings_remove_pin_alert_title = 2131887204;
        public static int screen_app_lock_setup_biometric_unlock_allow_title = 2131887205;
        public static int screen_app_lock_setup_biometric_unlock_skip = 2131887206;
        public static int screen_app_lock_setup_biometric_unlock_subtitle = 2131887207;
        public static int screen_app_lock_setup_choose_pin = 2131887208;
        public static int screen_app_lock_setup_confirm_pin = 2131887209;
        public static int screen_app_lock_setup_pin_context = 2131887210;
        public static int screen_app_lock_setup_pin_forbidden_dialog_content = 2131887211;
        public static int screen_app_lock_setup_pin_forbidden_dialog_title = 2131887212;
        public static int screen_app_lock_setup_pin_mismatch_dialog_content = 2131887213;
        public static int screen_app_lock_setup_pin_mismatch_dialog_title = 2131887214;
        public static int screen_app_lock_signout_alert_message = 2131887215;
        public static int screen_app_lock_signout_alert_title = 2131887216;
        public static int screen_app_lock_use_biometric_android = 2131887217;
        public static int screen_app_lock_use_pin_android = 2131887218;
        public static int screen_signout_in_progress_dialog_content = 2131888462;

        private string() {}
    }
}
