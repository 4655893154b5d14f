package io.element.android.features.home.impl.findme

/** Loading / loaded / failed / signed-out states of the orders screen. */
sealed interface FindMeOrdersState {
    /**
     * Holds no lists, so showing it drops any orders already on screen; a reload that keeps them
     * visible can use Loaded.refreshing instead.
     */
    data object Loading : FindMeOrdersState

    /**
     * The viewer's orders. [asBuyer] / [asSeller] may both be empty
     * (a fresh user).
     *
     * [notice] carries a one-shot affirmation — see [FindMeActionNotice].
     * `null` = nothing to announce. [nextCursor]/[loadingMore]/[loadMoreFailed]
     * drive the keyset "load older" affordance.
     */
    data class Loaded(
        val asBuyer: List<FindMeOrder>,
        val asSeller: List<FindMeOrder>,
        val refreshing: Boolean = false,
        val notice: FindMeActionNotice? = null,
        /** Older page still exists (`null` ⟺ at the end). */
        val nextCursor: String? = null,
        /** A keyset "load older" fetch is in flight. */
        val loadingMore: Boolean = false,
        /** The last "load older" fetch failed. */
        val loadMoreFailed: Boolean = false,
    ) : FindMeOrdersState

    /** Fetch failed; [message] describes why. */
    data class Failed(val message: String) : FindMeOrdersState

    /** No signed-in session. */
    data object SignedOut : FindMeOrdersState
}
