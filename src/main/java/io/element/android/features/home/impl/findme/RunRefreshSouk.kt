/*
 * Forwards to refreshSouk on the given controller, suspending in the caller's coroutine.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runRefreshSouk(controller: FindMeCommerceController) {
    controller.refreshSouk()
}
