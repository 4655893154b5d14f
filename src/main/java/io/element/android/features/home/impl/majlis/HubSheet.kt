package io.element.android.features.home.impl.majlis

/** The currently open hub-detail bottom sheet, if any. */
sealed interface HubSheet {
    data class Loading(val slug: String) : HubSheet

    /**
     * The defaults mean no join is in progress and no join error is shown.
     */
    data class Loaded(
        val detail: MajlisHubDetail,
        val joining: Boolean = false,
        val joinError: HubJoinError? = null,
    ) : HubSheet

    data class Failed(val slug: String) : HubSheet
}
