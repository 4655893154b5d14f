/*
 * Forwards to the controller's loadOrders, adding no state, checks or error handling.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runLoadOrders(controller: FindMeCommerceController) {
    controller.loadOrders()
}
