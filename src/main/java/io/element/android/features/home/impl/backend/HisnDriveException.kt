package io.element.android.features.home.impl.backend

/** Error from the Drive backend. */
class HisnDriveException(message: String) : Exception(message)
