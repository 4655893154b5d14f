package io.element.android.features.home.impl.findme

/** An opened order, with whether the user is on the buyer's side of it. */
data class SelectedOrder(val order: FindMeOrder, val asBuyer: Boolean)
