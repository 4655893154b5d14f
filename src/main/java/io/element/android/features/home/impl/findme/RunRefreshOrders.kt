/*
 * Forwards to the controller's refreshOrders and suspends until that call returns.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runRefreshOrders(controller: FindMeCommerceController) {
    controller.refreshOrders()
}
