/*
 * Gives event id strings their own type, unboxed where possible.
 */
package io.element.android.libraries.matrix.api.core

@JvmInline
value class EventId(val value: String)
