package io.element.android.features.home.impl.drive

/**
 * A notice about a background action that failed while the listing
 * stays loaded.
 */
enum class DriveNotice {
    /**
     * Each is shown over a loaded listing, not as a Failed state.
     */
    UPLOAD_FAILED,
    DOWNLOAD_FAILED,
    FILE_TOO_LARGE,
}
