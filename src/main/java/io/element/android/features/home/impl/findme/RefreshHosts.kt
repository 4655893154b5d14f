/*
 * Suspends while the controller refreshes hosts; nothing else happens in this function.
 */
package io.element.android.features.home.impl.findme

internal suspend fun refreshHosts(controller: FindMeCommerceController) {
    controller.refreshHosts()
}
