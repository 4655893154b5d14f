package io.element.android.libraries.matrix.api.core

@JvmInline
value class UserId(val value: String)

/** A session is named by its user's id, so the two are passed interchangeably. */
typealias SessionId = UserId
