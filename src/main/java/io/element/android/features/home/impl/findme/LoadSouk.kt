/*
 * Suspends while the controller runs loadSouk; a plain pass-through with no logic.
 */
package io.element.android.features.home.impl.findme

internal suspend fun loadSouk(controller: FindMeCommerceController) {
    controller.loadSouk()
}
