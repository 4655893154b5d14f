/*
 * Hands message text to the commerce controller to send and returns its result.
 */
package io.element.android.features.home.impl.findme

internal suspend fun sendFindMeMessage(controller: FindMeCommerceController, text: String) = controller.sendMessage(text)
