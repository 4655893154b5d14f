package io.element.android.features.home.impl.backend

/**
 * Thrown when there is no usable identity session, so the user has to sign in again.
 */
class HisnAuthRequiredException(message: String = "id.corvana.example session required") : Exception(message)
