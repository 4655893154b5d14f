package io.element.android.features.location.impl;

public final class R {
    private R() {}

    public static final class string {
        public static int screen_share_location_live_location_disclaimer_title = 2131888441;
        public static int screen_share_location_live_location_duration_picker_title = 2131888442;
        public static int screen_share_location_live_location_missing_permissions = 2131888443;

        private string() {}
    }
}
