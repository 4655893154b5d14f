/*
 * Starts a "marketplace" thread about the listing with the given body, and switches to the Inbox
 * tab only when the controller reports success.
 */
package io.element.android.features.home.impl.findme

internal suspend fun startMarketplaceThread(controller: FindMeCommerceController, listing: FindMeListing, body: String, onSelectTab: (FindMeWingTab) -> Unit) {
    if (controller.startThread("marketplace", listing.id, body)) {
        onSelectTab(FindMeWingTab.Inbox)
    }
}
