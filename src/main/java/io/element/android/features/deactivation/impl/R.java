package io.element.android.features.deactivation.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_deactivate_account_confirmation_dialog_content = 2131887412;

    public static int screen_deactivate_account_delete_all_messages = 2131887413;

    public static int screen_deactivate_account_delete_all_messages_notice = 2131887414;

    public static int screen_deactivate_account_description = 2131887415;

    public static int screen_deactivate_account_description_bold_part = 2131887416;

    public static int screen_deactivate_account_list_item_1 = 2131887417;

    public static int screen_deactivate_account_list_item_1_bold_part = 2131887418;

    public static int screen_deactivate_account_list_item_2 = 2131887419;

    public static int screen_deactivate_account_list_item_3 = 2131887420;

    public static int screen_deactivate_account_list_item_4 = 2131887421;

    public static int screen_deactivate_account_title = 2131887422;

    private string() {
    }
  }
}
