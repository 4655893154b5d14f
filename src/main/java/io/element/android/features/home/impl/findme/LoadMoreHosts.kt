/*
 * Suspends while the controller loads more hosts; adds nothing of its own.
 */
package io.element.android.features.home.impl.findme

internal suspend fun loadMoreHosts(controller: FindMeCommerceController) {
    controller.loadMoreHosts()
}
