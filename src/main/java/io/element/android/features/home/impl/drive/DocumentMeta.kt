package io.element.android.features.home.impl.drive

/** Name and size of a document. */
internal class DocumentMeta(
    val name: String,
    val size: Long,
)
