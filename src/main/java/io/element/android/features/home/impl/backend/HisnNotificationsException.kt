package io.element.android.features.home.impl.backend

/** Error from the notifications backend. */
class HisnNotificationsException(message: String) : Exception(message)
