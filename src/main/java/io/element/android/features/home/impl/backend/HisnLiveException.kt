package io.element.android.features.home.impl.backend

/** Error from the Live backend. */
class HisnLiveException(message: String) : Exception(message)
