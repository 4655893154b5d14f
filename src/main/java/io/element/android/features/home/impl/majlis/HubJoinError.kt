package io.element.android.features.home.impl.majlis

/**
 * Reason a hub join was rejected.
 */
enum class HubJoinError {
    Removed,

    NotActive,

    /**
     * Covers any rejection that is neither Removed nor NotActive.
     */
    Failed,
}
