/*
 * Hands the chosen thread to the commerce controller to open and returns its result.
 */
package io.element.android.features.home.impl.findme

internal suspend fun openFindMeThread(controller: FindMeCommerceController, thread: FindMeThread) = controller.openThread(thread)
