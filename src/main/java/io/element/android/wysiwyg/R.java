package io.element.android.wysiwyg;

public final class R {
    private R() {}

    public static final class attr {
        public static int bulletGap = 2130968732;
        public static int bulletRadius = 2130968733;
        public static int codeBlockBackgroundDrawable = 2130968881;
        public static int codeBlockLeadingMargin = 2130968882;
        public static int codeBlockRelativeTextSize = 2130968883;
        public static int codeBlockVerticalPadding = 2130968884;
        public static int inlineCodeHorizontalPadding = 2130969286;
        public static int inlineCodeMultiLineBgLeft = 2130969287;
        public static int inlineCodeMultiLineBgMid = 2130969288;
        public static int inlineCodeMultiLineBgRight = 2130969289;
        public static int inlineCodeRelativeTextSize = 2130969290;
        public static int inlineCodeSingleLineBg = 2130969291;
        public static int inlineCodeVerticalPadding = 2130969292;
        public static int pillBackgroundColor = 2130969742;

        private attr() {}
    }

    public static final class color {
        public static int default_pill_bg = 2131099740;
        public static int inline_code_bg = 2131099796;
        public static int inline_code_border = 2131099797;

        private color() {}
    }

    public static final class dimen {
        public static int code_block_border_radius = 2131165308;
        public static int code_block_border_width = 2131165309;
        public static int inline_code_border_radius = 2131165414;
        public static int inline_code_border_width = 2131165415;

        private dimen() {}
    }

    public static final class drawable {
        public static int code_block_bg = 2131230907;
        public static int inline_code_multi_line_bg_left = 2131231554;
        public static int inline_code_multi_line_bg_mid = 2131231555;
        public static int inline_code_multi_line_bg_right = 2131231556;
        public static int inline_code_single_line_bg = 2131231557;

        private drawable() {}
    }

    public static final class integer {
        public static int defaultCodeTextSizeProportion = 2131427340;

        private integer() {}
    }

    public static final class style {
        public static int EditorEditText = 2131951921;
        public static int EditorStyledTextView = 2131951922;

        private style() {}
    }

    public static final class styleable {
        public static int EditorEditText_bulletGap = 0;
        public static int EditorEditText_bulletRadius = 1;
        public static int EditorEditText_codeBlockBackgroundDrawable = 2;
        public static int EditorEditText_codeBlockLeadingMargin = 3;
        public static int EditorEditText_codeBlockRelativeTextSize = 4;
        public static int EditorEditText_codeBlockVerticalPadding = 5;
        public static int EditorEditText_inlineCodeHorizontalPadding = 6;
        public static int EditorEditText_inlineCodeMultiLineBgLeft = 7;
        public static int EditorEditText_inlineCodeMultiLineBgMid = 8;
        public static int EditorEditText_inlineCodeMultiLineBgRight = 9;
        public static int EditorEditText_inlineCodeRelativeTextSize = 10;
        public static int EditorEditText_inlineCodeSingleLineBg = 11;
        public static int EditorEditText_inlineCodeVerticalPadding = 12;
        public static int EditorEditText_pillBackgroundColor = 13;
        public static int EditorStyledTextView_codeBlockBackgroundDrawable = 0;
        public static int EditorStyledTextView_codeBlockLeadingMargin = 1;
        public static int EditorStyledTextView_codeBlockRelativeTextSize = 2;
        public static int EditorStyledTextView_codeBlockVerticalPadding = 3;
        public static int EditorStyledTextView_inlineCodeHorizontalPadding = 4;
        public static int EditorStyledTextView_inlineCodeMultiLineBgLeft = 5;
        public static int EditorStyledTextView_inlineCodeMultiLineBgMid = 6;
        public static int EditorStyledTextView_inlineCodeMultiLineBgRight = 7;
        public static int EditorStyledTextView_inlineCodeRelativeTextSize = 8;
        public static int EditorStyledTextView_inlineCodeSingleLineBg = 9;
        public static int EditorStyledTextView_inlineCodeVerticalPadding = 10;
        public static int EditorStyledTextView_pillBackgroundColor = 11;
        public static int[] EditorEditText = {
            2130968732,
            2130968733,
            2130968881,
            2130968882,
            2130968883,
            2130968884,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969742
        };
        public static int[] EditorStyledTextView = {
            2130968881,
            2130968882,
            2130968883,
            2130968884,
            2130969286,
            2130969287,
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969742
        };

        private styleable() {}
    }
}
