package io.element.android.features.home.impl.drive

/** UI state of the drive browser. */
sealed interface DriveState {
    /** Initial load — no breadcrumbs / entries yet. */
    data object Loading : DriveState

    /**
     * Loaded listing. Upload progress, share links and notices live
     * here as refinements rather than as separate branches.
     */
    data class Loaded(
        val path: String,
        val breadcrumbs: List<String>,
        val entries: List<DriveEntry>,
        /** Background upload in flight, if any. */
        val upload: DriveUpload? = null,
        /** A share link the host can hand off. */
        val shareUrl: String? = null,
        /** Notice to show to the user. */
        val notice: DriveNotice? = null,
    ) : DriveState

    /** Loading failed. */
    data class Failed(val message: String) : DriveState
}
