/*
 * Forwards to refreshInbox, so any exception from the controller reaches the caller.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runRefreshInbox(controller: FindMeCommerceController) {
    controller.refreshInbox()
}
