package io.element.android.features.home.impl.backend

/** Error from the FindMe backend. */
class HisnFindMeException(message: String) : Exception(message)
