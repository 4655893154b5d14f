package io.element.android.libraries.pushproviders.ntfy;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_ntfy_notification = 2131231457;

        private drawable() {}
    }
}
