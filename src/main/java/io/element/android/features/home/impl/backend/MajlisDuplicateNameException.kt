package io.element.android.features.home.impl.backend

/** A voice nomination was refused because that name is already nominated. */
class MajlisDuplicateNameException : Exception("duplicate name")
