/*
 * Passes only the request's id and the accept flag on to the controller.
 */
package io.element.android.features.home.impl.findme

internal suspend fun respondToRequest(controller: FindMeCommerceController, request: FindMeStayRequest, accept: Boolean) {
    controller.respondToRequest(request.id, accept)
}
