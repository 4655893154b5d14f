package io.element.android.x;

public final class R {
    private R() {}

    public static final class color {
        public static int splashscreen_bg_dark = 2131100492;
        public static int splashscreen_bg_light = 2131100493;

        private color() {}
    }

    public static final class drawable {
        public static int tashabook_splash_logo = 2131231735;
        public static int transparent = 2131231739;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 2131886346;
        public static int login_redirect_scheme = 2131886848;

        private string() {}
    }

    public static final class style {
        public static int Theme_ElementX = 2131952273;
        public static int Theme_ElementX_Splash = 2131952274;

        private style() {}
    }

    public static final class xml {
        public static int automotive_app_desc = 2132082688;
        public static int backup_rules = 2132082689;
        public static int data_extraction_rules = 2132082690;
        public static int file_providers = 2132082691;
        public static int locales_config = 2132082694;
        public static int network_security_config = 2132082695;

        private xml() {}
    }
}
