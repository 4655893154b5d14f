/*
 * Encodes an optional PassPhrase as a presence byte, 0 for null and 1 when set, followed only in
 * the set case by FfiConverterTypePassPhrase's encoding.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterOptionalTypePassPhrase: FfiConverterRustBuffer<PassPhrase?> {
    override fun allocationSize(value: PassPhrase?): ULong {
        if (value == null) {
            return 1u
        } else {
            // The extra byte is the flag, so an inner size of 20 gives 21.
            return 1u + FfiConverterTypePassPhrase.allocationSize(value)
        }
    }

    override fun write(value: PassPhrase?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePassPhrase.write(value, buf)
        }
    }

    override fun read(buf: ByteBuffer): PassPhrase? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePassPhrase.read(buf)
    }
}
