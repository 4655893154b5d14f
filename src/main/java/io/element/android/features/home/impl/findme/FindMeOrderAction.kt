package io.element.android.features.home.impl.findme

/**
 * Sealed, so an exhaustive when must cover all five actions.
 */
sealed interface FindMeOrderAction {
    data object Pay : FindMeOrderAction

    data object Confirm : FindMeOrderAction

    data class Dispute(val reason: String) : FindMeOrderAction

    /** Moves the order to the given delivery status. */
    data class Delivery(val status: String) : FindMeOrderAction

    data object Cancel : FindMeOrderAction
}
