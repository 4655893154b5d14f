package io.element.android.features.createroom.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_create_room_action_create_room = 2131887346;

    public static int screen_create_room_add_people_title = 2131887347;

    public static int screen_create_room_error_creating_room = 2131887348;

    public static int screen_create_room_error_creating_space = 2131887349;

    public static int screen_create_room_name_placeholder = 2131887350;

    public static int screen_create_room_new_room_title = 2131887351;

    public static int screen_create_room_new_space_title = 2131887352;

    public static int screen_create_room_private_option_description = 2131887353;

    public static int screen_create_room_private_option_title = 2131887354;

    public static int screen_create_room_public_option_description = 2131887355;

    public static int screen_create_room_public_option_short_description = 2131887356;

    public static int screen_create_room_public_option_title = 2131887357;

    public static int screen_create_room_room_access_section_knocking_option_description = 2131887358;

    public static int screen_create_room_room_access_section_knocking_option_title = 2131887359;

    public static int screen_create_room_room_access_section_knocking_restricted_option_description = 2131887360;

    public static int screen_create_room_room_access_section_knocking_restricted_option_title = 2131887361;

    public static int screen_create_room_room_access_section_private_option_description = 2131887362;

    public static int screen_create_room_room_access_section_private_option_title = 2131887363;

    public static int screen_create_room_room_access_section_public_option_description = 2131887364;

    public static int screen_create_room_room_access_section_public_option_title = 2131887365;

    public static int screen_create_room_room_access_section_restricted_option_description = 2131887366;

    public static int screen_create_room_room_access_section_restricted_option_title = 2131887367;

    public static int screen_create_room_room_access_section_title = 2131887368;

    public static int screen_create_room_room_address_section_footer = 2131887369;

    public static int screen_create_room_room_address_section_title = 2131887370;

    public static int screen_create_room_room_visibility_section_title = 2131887371;

    public static int screen_create_room_space_selection_no_space_description = 2131887372;

    public static int screen_create_room_space_selection_no_space_option = 2131887373;

    public static int screen_create_room_space_selection_no_space_title = 2131887374;

    public static int screen_create_room_space_selection_sheet_title = 2131887375;

    public static int screen_create_room_topic_label = 2131887376;

    public static int screen_create_room_topic_placeholder = 2131887377;

    private string() {
    }
  }
}
