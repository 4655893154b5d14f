package io.element.android.features.home.impl.majlis

/**
 * Signals that a requested Majlis item does not exist.
 */
class MajlisNotFoundException(message: String = "not found") : Exception(message)
