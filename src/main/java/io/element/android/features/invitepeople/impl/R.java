package io.element.android.features.invitepeople.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_invite_users_already_a_member = 2131887620;

    public static int screen_invite_users_already_invited = 2131887621;

    public static int screen_invite_users_confirm_dialog_subtitle_multiple_users = 2131887622;

    public static int screen_invite_users_confirm_dialog_subtitle_one_user = 2131887623;

    public static int screen_invite_users_confirm_dialog_title_mutiple_users = 2131887624;

    public static int screen_invite_users_confirm_dialog_title_one_user = 2131887625;

    private string() {
    }
  }
}
