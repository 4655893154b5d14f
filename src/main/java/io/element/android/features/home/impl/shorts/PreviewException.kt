package io.element.android.features.home.impl.shorts

/**
 * Internal, so the preview state providers of this package can name it.
 */
internal class PreviewException(message: String) : Exception(message)
