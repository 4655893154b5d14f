package io.element.android.features.home.impl.majlis

/**
 * The server refused the action because the caller is not allowed to perform it.
 */
class MajlisForbiddenException(message: String = "forbidden") : Exception(message)
