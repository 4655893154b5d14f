/*
 * Passes the given event unchanged to the controller's openEvent and suspends until it returns.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runOpenEvent(controller: FindMeCommerceController, event: FindMeEvent) {
    controller.openEvent(event)
}
