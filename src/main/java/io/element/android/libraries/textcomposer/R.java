package io.element.android.libraries.textcomposer;

public final class R {
    private R() {}

    public static final class string {
        public static int rich_text_editor_a11y_add_attachment = 2131887112;
        public static int rich_text_editor_bullet_list = 2131887113;
        public static int rich_text_editor_close_formatting_options = 2131887114;
        public static int rich_text_editor_code_block = 2131887115;
        public static int rich_text_editor_composer_caption_placeholder = 2131887116;
        public static int rich_text_editor_composer_encrypted_placeholder = 2131887117;
        public static int rich_text_editor_composer_placeholder = 2131887118;
        public static int rich_text_editor_composer_unencrypted_placeholder = 2131887119;
        public static int rich_text_editor_create_link = 2131887120;
        public static int rich_text_editor_edit_link = 2131887121;
        public static int rich_text_editor_format_action = 2131887122;
        public static int rich_text_editor_format_bold = 2131887123;
        public static int rich_text_editor_format_italic = 2131887124;
        public static int rich_text_editor_format_state_disabled = 2131887125;
        public static int rich_text_editor_format_state_off = 2131887126;
        public static int rich_text_editor_format_state_on = 2131887127;
        public static int rich_text_editor_format_strikethrough = 2131887128;
        public static int rich_text_editor_format_underline = 2131887129;
        public static int rich_text_editor_full_screen_toggle = 2131887130;
        public static int rich_text_editor_indent = 2131887131;
        public static int rich_text_editor_inline_code = 2131887132;
        public static int rich_text_editor_link = 2131887133;
        public static int rich_text_editor_numbered_list = 2131887134;
        public static int rich_text_editor_open_compose_options = 2131887135;
        public static int rich_text_editor_quote = 2131887136;
        public static int rich_text_editor_remove_link = 2131887137;
        public static int rich_text_editor_unindent = 2131887138;
        public static int rich_text_editor_url_placeholder = 2131887139;
        public static int screen_media_upload_preview_caption_warning = 2131887913;
        public static int screen_room_voice_message_tooltip = 2131888323;

        private string() {}
    }
}
