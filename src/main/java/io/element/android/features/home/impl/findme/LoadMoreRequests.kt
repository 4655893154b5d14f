/*
 * Suspends while the controller loads more requests; adds nothing of its own.
 */
package io.element.android.features.home.impl.findme

internal suspend fun loadMoreRequests(controller: FindMeCommerceController) {
    controller.loadMoreRequests()
}
