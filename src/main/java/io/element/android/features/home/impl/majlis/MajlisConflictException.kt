package io.element.android.features.home.impl.majlis

/** The server rejected the request as a conflict. */
class MajlisConflictException(message: String = "conflict") : Exception(message)
