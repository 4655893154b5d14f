/*
 * Forwards to loadMoreOrders on the given controller and suspends until it finishes.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runLoadMoreOrders(controller: FindMeCommerceController) {
    controller.loadMoreOrders()
}
