package io.element.android.features.leaveroom.api;

public final class R {
    private R() {}

    public static final class string {
        public static int leave_conversation_alert_subtitle = 2131886837;
        public static int leave_room_alert_empty_subtitle = 2131886838;
        public static int leave_room_alert_private_subtitle = 2131886839;
        public static int leave_room_alert_select_new_owner_action = 2131886840;
        public static int leave_room_alert_select_new_owner_subtitle = 2131886841;
        public static int leave_room_alert_select_new_owner_title = 2131886842;
        public static int leave_room_alert_subtitle = 2131886843;

        private string() {}
    }
}
