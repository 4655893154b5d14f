/*
 * Models the event detail screen as loading, a loaded event, hidden, or failed with a message.
 */
package io.element.android.features.home.impl.findme

sealed interface FindMeEventDetailState {
    data object Loading : FindMeEventDetailState
    data class Loaded(val event: FindMeEvent) : FindMeEventDetailState
    data object Hidden : FindMeEventDetailState
    data class Failed(val message: String) : FindMeEventDetailState
}
