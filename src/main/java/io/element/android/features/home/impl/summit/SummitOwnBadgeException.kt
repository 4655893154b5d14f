package io.element.android.features.home.impl.summit

/** Signals that a looked-up badge is the caller's own. */
internal class SummitOwnBadgeException(message: String = "This is your own badge") : Exception(message)
