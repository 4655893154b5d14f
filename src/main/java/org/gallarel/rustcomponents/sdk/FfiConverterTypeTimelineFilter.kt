package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Tags: 1 = All with no payload, 2 = OnlyMessage followed by its message-type sequence, 3 =
 * EventFilter followed by an 8-byte handle. read and write must agree on these numbers.
 */
public object FfiConverterTypeTimelineFilter : FfiConverterRustBuffer<TimelineFilter> {
    override fun read(buf: ByteBuffer): TimelineFilter {
        return when(buf.getInt()) {
            1 -> TimelineFilter.All
            2 -> TimelineFilter.OnlyMessage(
                types = FfiConverterSequenceTypeRoomMessageEventMessageType.read(buf)
                )
            3 -> TimelineFilter.EventFilter(
                filter = FfiConverterTypeTimelineEventFilter.read(buf)
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For example, All takes 4 bytes and EventFilter takes 4 + 8 = 12 bytes. OnlyMessage depends
     * on the sequence converter's size for its types.
     */
    override fun allocationSize(value: TimelineFilter) = when(value) {
        is TimelineFilter.All -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
            )
        }
        is TimelineFilter.OnlyMessage -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterSequenceTypeRoomMessageEventMessageType.allocationSize(value.types)
            )
        }
        is TimelineFilter.EventFilter -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeTimelineEventFilter.allocationSize(value.filter)
            )
        }
    }

    override fun write(value: TimelineFilter, buf: ByteBuffer) {
        when(value) {
            is TimelineFilter.All -> {
                // All has no fields, so only the tag is written, matching its 4-byte size.
                buf.putInt(1)
                Unit
            }
            is TimelineFilter.OnlyMessage -> {
                buf.putInt(2)
                FfiConverterSequenceTypeRoomMessageEventMessageType.write(value.types, buf)
                Unit
            }
            is TimelineFilter.EventFilter -> {
                buf.putInt(3)
                FfiConverterTypeTimelineEventFilter.write(value.filter, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
