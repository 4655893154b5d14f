package io.element.android.wysiwyg.compose;

public final class R {
    private R() {}

    public static final class drawable {
        public static int cursor = 2131230929;

        private drawable() {}
    }
}
