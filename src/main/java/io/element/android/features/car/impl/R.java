package io.element.android.features.car.impl;

public final class R {
  private R() {
  }

  public static final class color {
    public static int car_primary = 2131099700;

    public static int car_primary_dark = 2131099701;

    public static int car_secondary = 2131099702;

    public static int car_secondary_dark = 2131099703;

    private color() {
    }
  }

  public static final class style {
    public static int TashabookCarTheme = 2131952100;

    private style() {
    }
  }
}
