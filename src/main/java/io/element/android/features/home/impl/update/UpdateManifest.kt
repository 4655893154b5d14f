package io.element.android.features.home.impl.update

/**
 * The newest release the Tashabook backend reports. [sha256] is the expected hex digest of the APK
 * file.
 */
data class UpdateManifest(
    /** Build identifier. */
    val versionCode: Long,
    /** Human-facing version string shown to the user. */
    val versionName: String,
    /** URL of the APK file to download. */
    val apkUrl: String,
    /** Expected SHA-256 hex digest of the APK, if known. */
    val sha256: String?,
    /** Whether the backend marks this build as mandatory. */
    val mandatory: Boolean,
    /** Optional human release notes. */
    val notes: String?,
)
