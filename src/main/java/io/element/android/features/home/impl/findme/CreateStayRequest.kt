/*
 * Suspends until the controller creates a stay request from the given draft; adds no logic.
 */
package io.element.android.features.home.impl.findme

internal suspend fun createStayRequest(controller: FindMeCommerceController, draft: FindMeStayDraft) {
    controller.createStayRequest(draft)
}
