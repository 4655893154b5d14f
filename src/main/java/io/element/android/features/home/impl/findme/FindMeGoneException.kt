package io.element.android.features.home.impl.findme

/** Thrown when the FindMe row an operation targets is gone. */
class FindMeGoneException(message: String = "This FindMe row is gone") : Exception(message)
