package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

import uniffi.matrix_sdk_ui.FfiConverterTypeTimelineEventFocusThreadMode

/**
 * Tags: 1 = Live, 2 = Event, 3 = Thread, 4 = PinnedEvents. Each variant's fields are written and
 * read in the same fixed order, so reordering them on only one side misaligns everything after
 * them.
 */
public object FfiConverterTypeTimelineFocus : FfiConverterRustBuffer<TimelineFocus> {
    override fun read(buf: ByteBuffer): TimelineFocus {
        return when(buf.getInt()) {
            1 -> TimelineFocus.Live(
                hideThreadedEvents = FfiConverterBoolean.read(buf)
                )
            2 -> TimelineFocus.Event(
                eventId = FfiConverterString.read(buf),
                numContextEvents = FfiConverterUShort.read(buf),
                threadMode = FfiConverterTypeTimelineEventFocusThreadMode.read(buf)
                )
            3 -> TimelineFocus.Thread(
                rootEventId = FfiConverterString.read(buf)
                )
            // PinnedEvents has no payload, so reading it consumes only the tag.
            4 -> TimelineFocus.PinnedEvents
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Each size is 4 bytes for the tag plus each field's converter size. Event and Thread vary
     * with the length of their event-id strings.
     */
    override fun allocationSize(value: TimelineFocus) = when(value) {
        is TimelineFocus.Live -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterBoolean.allocationSize(value.hideThreadedEvents)
            )
        }
        is TimelineFocus.Event -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.eventId)
                + FfiConverterUShort.allocationSize(value.numContextEvents)
                + FfiConverterTypeTimelineEventFocusThreadMode.allocationSize(value.threadMode)
            )
        }
        is TimelineFocus.Thread -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.rootEventId)
            )
        }
        is TimelineFocus.PinnedEvents -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    override fun write(value: TimelineFocus, buf: ByteBuffer) {
        when(value) {
            is TimelineFocus.Live -> {
                buf.putInt(1)
                FfiConverterBoolean.write(value.hideThreadedEvents, buf)
            }
            is TimelineFocus.Event -> {
                buf.putInt(2)
                FfiConverterString.write(value.eventId, buf)
                FfiConverterUShort.write(value.numContextEvents, buf)
                FfiConverterTypeTimelineEventFocusThreadMode.write(value.threadMode, buf)
            }
            is TimelineFocus.Thread -> {
                buf.putInt(3)
                FfiConverterString.write(value.rootEventId, buf)
            }
            is TimelineFocus.PinnedEvents -> {
                // Only the tag is written, which matches the bare 4UL above.
                buf.putInt(4)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
