/*
 * Suspends while the controller loads events; a plain pass-through with no logic.
 */
package io.element.android.features.home.impl.findme

internal suspend fun loadEvents(controller: FindMeCommerceController) {
    controller.loadEvents()
}
