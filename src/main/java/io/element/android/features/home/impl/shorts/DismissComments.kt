/*
 * Asks the controller to close the comments view through an event.
 */
package io.element.android.features.home.impl.shorts

internal suspend fun dismissComments(controller: ShortsController) {
    controller.dispatch(ShortsEvents.DismissComments)
}
