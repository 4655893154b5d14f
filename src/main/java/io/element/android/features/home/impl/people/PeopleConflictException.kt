package io.element.android.features.home.impl.people

/**
 * The follow target is not eligible to be followed (e.g. following your own
 * account).
 */
class PeopleConflictException(message: String = "conflict") : Exception(message)
