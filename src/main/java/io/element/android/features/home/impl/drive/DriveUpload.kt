package io.element.android.features.home.impl.drive

/** Background upload progress. */
data class DriveUpload(
    val name: String,
    val fraction: Float,
)
