package io.element.android.features.home.impl.backend

/** Error from the FindMe commerce backend. */
class HisnFindMeCommerceException(message: String) : Exception(message)
