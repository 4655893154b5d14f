package io.element.android.features.home.impl.backend

/** Thrown when mail is not configured for the caller. */
class HisnMailNotConfiguredException(
    message: String = "Corvana Mail is not configured on the server yet.",
) : Exception(message)
