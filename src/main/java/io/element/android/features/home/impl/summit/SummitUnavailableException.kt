package io.element.android.features.home.impl.summit

/** Thrown when the summit isn't available. */
class SummitUnavailableException(message: String = "The summit is not available yet") : Exception(message)
