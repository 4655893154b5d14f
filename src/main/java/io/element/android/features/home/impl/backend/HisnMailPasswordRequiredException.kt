package io.element.android.features.home.impl.backend

/** No mailbox password is stored on the device for [address]. */
class HisnMailPasswordRequiredException(
    val address: String,
) : Exception("No stored mailbox password for $address")
