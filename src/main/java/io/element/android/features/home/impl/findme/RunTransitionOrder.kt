/*
 * Hands the order and action unchanged to the controller's transitionOrder and suspends until that
 * call returns.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runTransitionOrder(
    controller: FindMeCommerceController,
    order: FindMeOrder,
    action: FindMeOrderAction,
) {
    controller.transitionOrder(order, action)
}
