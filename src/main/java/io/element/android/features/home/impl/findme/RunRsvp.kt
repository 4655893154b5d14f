/*
 * Passes the going flag unchanged to the controller's rsvp and suspends until it returns.
 */
package io.element.android.features.home.impl.findme

internal suspend fun runRsvp(controller: FindMeCommerceController, going: Boolean) {
    controller.rsvp(going)
}
