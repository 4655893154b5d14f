/*
 * Converts ClientBuildException values to and from a buffer layout keyed by a 4-byte variant tag
 * numbered 1 through 10. Reading takes the tag and then a string message for the chosen variant,
 * while writing and size calculation handle only the tag. Each variant's number must therefore
 * stay the same in read and write.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeClientBuildError : FfiConverterRustBuffer<ClientBuildException> {
    override fun read(buf: ByteBuffer): ClientBuildException {
        // The tag picks the exception subclass, and the string decoded right after it becomes that
        // exception's message argument; for example, tag 5 yields SlidingSync.
        return when(buf.getInt()) {
            1 -> ClientBuildException.InvalidServerName(FfiConverterString.read(buf))
            2 -> ClientBuildException.ServerUnreachable(FfiConverterString.read(buf))
            3 -> ClientBuildException.WellKnownLookupFailed(FfiConverterString.read(buf))
            4 -> ClientBuildException.WellKnownDeserializationException(FfiConverterString.read(buf))
            5 -> ClientBuildException.SlidingSync(FfiConverterString.read(buf))
            6 -> ClientBuildException.SlidingSyncVersion(FfiConverterString.read(buf))
            7 -> ClientBuildException.Sdk(FfiConverterString.read(buf))
            8 -> ClientBuildException.EventCache(FfiConverterString.read(buf))
            9 -> ClientBuildException.InvalidRawKey(FfiConverterString.read(buf))
            10 -> ClientBuildException.Generic(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: ClientBuildException): ULong {
        // The result is a constant 4 for every variant, matching write, which stores only the tag
        // and none of the message.
        return 4u
    }

    override fun write(value: ClientBuildException, buf: ByteBuffer) {
        when(value) {
            is ClientBuildException.InvalidServerName -> {
                // Each tag written here is the same number that read maps back to this variant, so
                // renumbering only one side would decode a different exception.
                buf.putInt(1)
                Unit
            }
            is ClientBuildException.ServerUnreachable -> {
                buf.putInt(2)
                Unit
            }
            is ClientBuildException.WellKnownLookupFailed -> {
                buf.putInt(3)
                Unit
            }
            is ClientBuildException.WellKnownDeserializationException -> {
                buf.putInt(4)
                Unit
            }
            is ClientBuildException.SlidingSync -> {
                buf.putInt(5)
                Unit
            }
            is ClientBuildException.SlidingSyncVersion -> {
                buf.putInt(6)
                Unit
            }
            is ClientBuildException.Sdk -> {
                buf.putInt(7)
                Unit
            }
            is ClientBuildException.EventCache -> {
                buf.putInt(8)
                Unit
            }
            is ClientBuildException.InvalidRawKey -> {
                buf.putInt(9)
                Unit
            }
            is ClientBuildException.Generic -> {
                buf.putInt(10)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
