package io.element.android.features.home.impl.drive

/** Name and size of a document. */
private class DocumentMeta(
    val name: String,
    val size: Long,
)
