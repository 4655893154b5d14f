/*
 * Gives room id strings their own type, unboxed where possible.
 */
package io.element.android.libraries.matrix.api.core

@JvmInline
value class RoomId(val value: String)
