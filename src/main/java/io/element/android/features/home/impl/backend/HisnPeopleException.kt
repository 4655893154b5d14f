package io.element.android.features.home.impl.backend

/** Error from the People backend. */
class HisnPeopleException(message: String) : Exception(message)
