/*
 * Asks the commerce controller to load more threads and returns its result.
 */
package io.element.android.features.home.impl.findme

internal suspend fun loadMoreFindMeThreads(controller: FindMeCommerceController) = controller.loadMoreThreads()
