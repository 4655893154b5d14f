package io.element.android.features.location.api;

public final class R {
    private R() {}

    public static final class drawable {
        public static int blurred_map = 2131230842;
        public static int stale_map = 2131231730;

        private drawable() {}
    }
}
