/*
 * Encodes a list of FilterTimelineEventCondition as a 4-byte element count followed by each
 * element in list order. The work for each element is delegated to
 * FfiConverterTypeFilterTimelineEventCondition.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeFilterTimelineEventCondition: FfiConverterRustBuffer<List<FilterTimelineEventCondition>> {
    override fun read(buf: ByteBuffer): List<FilterTimelineEventCondition> {
        val len = buf.getInt()
        return List<FilterTimelineEventCondition>(len) {
            FfiConverterTypeFilterTimelineEventCondition.read(buf)
        }
    }

    override fun allocationSize(value: List<FilterTimelineEventCondition>): ULong {
        val sizeForLength = 4u
        // Elements may differ in size, so each one is measured separately; for example, items of 5
        // and 7 bytes give 4 + 12 = 16.
        val sizeForItems = value.map { FfiConverterTypeFilterTimelineEventCondition.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<FilterTimelineEventCondition>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeFilterTimelineEventCondition.write(it, buf)
        }
    }
}
