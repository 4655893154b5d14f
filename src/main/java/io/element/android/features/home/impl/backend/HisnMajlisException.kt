package io.element.android.features.home.impl.backend

/** Error from the Majlis group-chat backend. */
class HisnMajlisException(message: String) : Exception(message)
