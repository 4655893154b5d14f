package io.element.android.features.home.impl.findme

/** What came of a buy: the new order, or why there is none. */
sealed interface FindMeBuyOutcome {
    data class Ordered(val order: FindMeOrder) : FindMeBuyOutcome
    data object OwnListing : FindMeBuyOutcome
    data object Unavailable : FindMeBuyOutcome
    data object Failed : FindMeBuyOutcome
}
