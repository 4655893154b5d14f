/*
 * Suspends while the controller loads hosts; a plain pass-through with no logic.
 */
package io.element.android.features.home.impl.findme

internal suspend fun loadHosts(controller: FindMeCommerceController) {
    controller.loadHosts()
}
