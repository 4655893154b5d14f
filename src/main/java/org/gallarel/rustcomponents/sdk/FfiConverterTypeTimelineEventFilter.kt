/*
 * Converts TimelineEventFilter objects to and from a Long handle; read and write move that handle
 * as eight bytes in a ByteBuffer, passing through lift and lower.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeTimelineEventFilter : FfiConverter<TimelineEventFilter, Long> {
    override fun lift(value: Long): TimelineEventFilter {
        return TimelineEventFilter(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): TimelineEventFilter {
        return lift(buf.getLong())
    }

    override fun lower(value: TimelineEventFilter): Long {
        return value.uniffiCloneHandle()
    }

    /**
     * Always 8, the size of the one Long that write puts and read gets.
     */
    override fun allocationSize(value: TimelineEventFilter) = 8UL

    override fun write(value: TimelineEventFilter, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
