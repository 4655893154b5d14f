package io.element.android.libraries.slashcommands.impl;

public final class R {
    private R() {}

    public static final class string {
        public static int common_spoiler = 2131886607;
        public static int slash_command_confetti = 2131888601;
        public static int slash_command_description_avatar = 2131888602;
        public static int slash_command_description_avatar_for_room = 2131888603;
        public static int slash_command_description_ban_user = 2131888604;
        public static int slash_command_description_crash_application = 2131888605;
        public static int slash_command_description_deop_user = 2131888606;
        public static int slash_command_description_devtools = 2131888607;
        public static int slash_command_description_discard_session = 2131888608;
        public static int slash_command_description_discard_session_not_handled = 2131888609;
        public static int slash_command_description_emote = 2131888610;
        public static int slash_command_description_ignore_user = 2131888611;
        public static int slash_command_description_invite_user = 2131888612;
        public static int slash_command_description_join_room = 2131888613;
        public static int slash_command_description_leave_room = 2131888614;
        public static int slash_command_description_lenny = 2131888615;
        public static int slash_command_description_nick = 2131888616;
        public static int slash_command_description_nick_for_room = 2131888617;
        public static int slash_command_description_op_user = 2131888618;
        public static int slash_command_description_plain = 2131888619;
        public static int slash_command_description_rainbow = 2131888620;
        public static int slash_command_description_rainbow_emote = 2131888621;
        public static int slash_command_description_remove_user = 2131888622;
        public static int slash_command_description_room_avatar = 2131888623;
        public static int slash_command_description_room_name = 2131888624;
        public static int slash_command_description_shrug = 2131888625;
        public static int slash_command_description_spoiler = 2131888626;
        public static int slash_command_description_table_flip = 2131888627;
        public static int slash_command_description_topic = 2131888628;
        public static int slash_command_description_unban_user = 2131888629;
        public static int slash_command_description_unflip = 2131888630;
        public static int slash_command_description_unignore_user = 2131888631;
        public static int slash_command_description_upgrade_room = 2131888632;
        public static int slash_command_description_whois = 2131888633;
        public static int slash_command_error = 2131888634;
        public static int slash_command_not_supported_in_threads = 2131888635;
        public static int slash_command_parameters_error = 2131888636;
        public static int slash_command_snow = 2131888637;
        public static int slash_command_unrecognized = 2131888638;

        private string() {}
    }
}
