package io.element.android.features.car.api;

public final class R {
  private R() {
  }
}
