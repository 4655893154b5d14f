package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.UserId

/**
 * Switches the active account when the user picks another account.
 */
internal class HomeScaffoldSwitchAccount(
    private val state: HomeState,
) : (UserId) -> Unit {
    /**
     * Only emits the event; the state's sink decides what switching does.
     */
    override fun invoke(userId: UserId) =
        state.eventSink(HomeEvent.SwitchToAccount(userId))
}
