package io.element.android.features.home.impl.findme

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Renders the Souk view in each state: loading, the list with a seller's own
 * listings, a buyer view with a seller-action notice, and the failed state.
 */
class FindMeSoukStateProvider : PreviewParameterProvider<FindMeSoukState> {
    /**
     * A getter, so each read builds fresh preview lists. The buyer case passes emptyList() for
     * myListings and relies on the defaults for showMap, refreshing and paging.
     */
    override val values: Sequence<FindMeSoukState>
        get() = sequenceOf(
            FindMeSoukState.Loading,
            // A seller view (shows the seller's own listings).
            FindMeSoukState.Loaded(previewListings(), previewMine()),
            // A buyer view with no own listings and a seller-action notice.
            FindMeSoukState.Loaded(previewListings(), emptyList(), notice = FindMeActionNotice.NotYours),
            FindMeSoukState.Failed("offline"),
        )
}
