/*
 * Hands a listing draft to the commerce controller and returns whatever it returns.
 */
package io.element.android.features.home.impl.findme

internal suspend fun createFindMeListing(controller: FindMeCommerceController, draft: FindMeListingDraft) = controller.createListing(draft)
