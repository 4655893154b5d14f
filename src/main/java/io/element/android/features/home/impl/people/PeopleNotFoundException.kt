package io.element.android.features.home.impl.people

/** The target handle has no profile. */
class PeopleNotFoundException(message: String = "not found") : Exception(message)
