package io.element.android.features.home.impl.shorts

/** One comment under a Short. */
data class ShortsComment(
    val id: String,
    /** Display handle, e.g. "@name". */
    val author: String,
    val body: String,
    /** Relative or pre-formatted timestamp string (e.g. "قبل يومين"). */
    val createdAt: String,
)
