package io.element.android.features.home.impl.backend

/** Error from the CRM backend. */
class HisnCrmException(message: String) : Exception(message)
