/*
 * Forwards to the controller's loadInbox and suspends until that call returns.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runLoadInbox(controller: FindMeCommerceController) {
    controller.loadInbox()
}
