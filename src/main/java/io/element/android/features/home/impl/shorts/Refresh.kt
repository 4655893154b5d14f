/*
 * Refreshes through the controller's own refresh call instead of dispatching an event.
 */
package io.element.android.features.home.impl.shorts

internal suspend fun refresh(controller: ShortsController) {
    controller.refresh()
}
