package io.element.android.features.home.impl.backend

/** Error from the Learning backend. */
class HisnLearningException(message: String) : Exception(message)
