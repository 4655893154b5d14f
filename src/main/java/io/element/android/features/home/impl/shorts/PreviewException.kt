package io.element.android.features.home.impl.shorts

/**
 * File-private: no other file can name this type.
 */
private class PreviewException(message: String) : Exception(message)
