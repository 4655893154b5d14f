package io.element.android.features.home.impl.summit

/** Thrown for an unknown badge code. */
class SummitUnknownCodeException(message: String = "Unknown badge") : Exception(message)
