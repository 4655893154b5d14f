package io.element.android.features.home.impl.backend

/** Error from the update-gate backend. */
class HisnGateException(message: String) : Exception(message)
