package io.element.android.libraries.troubleshoot.impl;

public final class R {
    private R() {}

    public static final class string {
        public static int screen_push_history_title = 2131888045;
        public static int troubleshoot_notifications_screen_action = 2131888734;
        public static int troubleshoot_notifications_screen_action_again = 2131888735;
        public static int troubleshoot_notifications_screen_failure = 2131888736;
        public static int troubleshoot_notifications_screen_notice = 2131888737;
        public static int troubleshoot_notifications_screen_quick_fix_action = 2131888738;
        public static int troubleshoot_notifications_screen_success = 2131888739;
        public static int troubleshoot_notifications_screen_title = 2131888740;
        public static int troubleshoot_notifications_screen_waiting = 2131888741;

        private string() {}
    }
}
