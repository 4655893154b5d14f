package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

/**
 * Wire form is a 4-byte Int tag (1 = MessageLike, 2 = State) followed by that variant's content.
 * read, write and allocationSize must use the same tag numbers, or the buffer is misread.
 */
public object FfiConverterTypeTimelineEventContent: FfiConverterRustBuffer<TimelineEventContent> {
    override fun read(buf: ByteBuffer): TimelineEventContent {
        // Any tag other than 1 or 2 throws, which is what happens if the buffer is not positioned
        // at the start of a value.
        return when(buf.getInt()) {
            1 -> TimelineEventContent.MessageLike(
                content = FfiConverterTypeMessageLikeEventContent.read(buf)
                )
            2 -> TimelineEventContent.State(
                content = FfiConverterTypeStateEventContent.read(buf)
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * The size is the 4-byte tag plus the content's own converter size, so it always matches what
     * write puts.
     */
    override fun allocationSize(value: TimelineEventContent) = when(value) {
        is TimelineEventContent.MessageLike -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeMessageLikeEventContent.allocationSize(value.content)
            )
        }
        is TimelineEventContent.State -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeStateEventContent.allocationSize(value.content)
            )
        }
    }

    override fun write(value: TimelineEventContent, buf: ByteBuffer) {
        when(value) {
            is TimelineEventContent.MessageLike -> {
                buf.putInt(1)
                FfiConverterTypeMessageLikeEventContent.write(value.content, buf)
            }
            is TimelineEventContent.State -> {
                buf.putInt(2)
                FfiConverterTypeStateEventContent.write(value.content, buf)
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
