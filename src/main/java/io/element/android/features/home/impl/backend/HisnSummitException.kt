package io.element.android.features.home.impl.backend

/** Error from the Summit backend. */
class HisnSummitException(message: String) : Exception(message)
