/*
 * Asks the commerce controller for older messages and returns its result.
 */
package io.element.android.features.home.impl.findme

internal suspend fun loadOlderFindMeMessages(controller: FindMeCommerceController) = controller.loadOlderMessages()
