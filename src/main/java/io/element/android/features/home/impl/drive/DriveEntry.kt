package io.element.android.features.home.impl.drive

/**
 * One row in a drive listing.
 */
data class DriveEntry(
    val key: String,
    val name: String,
    val isDir: Boolean,
    val size: Long = 0,
    val modifiedAt: Long? = null,
)
