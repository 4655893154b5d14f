/*
 * Suspends while the controller refreshes events; nothing else happens in this function.
 */
package io.element.android.features.home.impl.findme

internal suspend fun refreshEvents(controller: FindMeCommerceController) {
    controller.refreshEvents()
}
