/*
 * Converts ToDeviceEventType values to and from a ByteBuffer, each encoded as a 4-byte integer
 * tag. Tags 1 through 17 are the variants without data, and tag 18 is Custom, whose string follows
 * the tag in the form FfiConverterTypePrivateString gives it. read decodes the tag and rebuilds
 * the variant, write emits the same tag numbering, and allocationSize reports how many bytes write
 * will put. All three methods share one numbering table, so a tag changed in one must be changed
 * in the others.
 */
package uniffi.ruma_events

import java.nio.ByteBuffer

/**
 * The object keeps no state of its own; each method works only on its arguments and the buffer's
 * position.
 */
internal object FfiConverterTypeToDeviceEventType : FfiConverterRustBuffer<ToDeviceEventType> {
    override fun read(buf: ByteBuffer): ToDeviceEventType {
        // getInt moves the buffer forward by 4 bytes, so the Custom string is read from the bytes
        // just after the tag. Any tag outside 1..18, such as 0 or a negative number, throws
        // RuntimeException after the tag has been consumed.
        return when (buf.getInt()) {
            1 -> ToDeviceEventType.Dummy
            2 -> ToDeviceEventType.RoomKey
            3 -> ToDeviceEventType.RoomKeyRequest
            4 -> ToDeviceEventType.RoomKeyWithheld
            5 -> ToDeviceEventType.ForwardedRoomKey
            6 -> ToDeviceEventType.KeyVerificationRequest
            7 -> ToDeviceEventType.KeyVerificationReady
            8 -> ToDeviceEventType.KeyVerificationStart
            9 -> ToDeviceEventType.KeyVerificationCancel
            10 -> ToDeviceEventType.KeyVerificationAccept
            11 -> ToDeviceEventType.KeyVerificationKey
            12 -> ToDeviceEventType.KeyVerificationMac
            13 -> ToDeviceEventType.KeyVerificationDone
            14 -> ToDeviceEventType.RoomEncrypted
            15 -> ToDeviceEventType.SecretRequest
            16 -> ToDeviceEventType.SecretSend
            17 -> ToDeviceEventType.SecretPush
            // Custom is the only variant carrying data, and its string is read after the tag, the
            // same order in which write emits them.
            18 -> ToDeviceEventType.Custom(
                FfiConverterTypePrivateString.read(buf)
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must equal the bytes write puts: 4 for the tag alone, or for Custom 4 plus the string
     * converter's size, so a string needing 20 bytes gives 24. Being a when expression, it must
     * cover every variant to compile.
     */
    override fun allocationSize(value: ToDeviceEventType): ULong = when(value) {
        is ToDeviceEventType.Dummy -> 4UL
        is ToDeviceEventType.RoomKey -> 4UL
        is ToDeviceEventType.RoomKeyRequest -> 4UL
        is ToDeviceEventType.RoomKeyWithheld -> 4UL
        is ToDeviceEventType.ForwardedRoomKey -> 4UL
        is ToDeviceEventType.KeyVerificationRequest -> 4UL
        is ToDeviceEventType.KeyVerificationReady -> 4UL
        is ToDeviceEventType.KeyVerificationStart -> 4UL
        is ToDeviceEventType.KeyVerificationCancel -> 4UL
        is ToDeviceEventType.KeyVerificationAccept -> 4UL
        is ToDeviceEventType.KeyVerificationKey -> 4UL
        is ToDeviceEventType.KeyVerificationMac -> 4UL
        is ToDeviceEventType.KeyVerificationDone -> 4UL
        is ToDeviceEventType.RoomEncrypted -> 4UL
        is ToDeviceEventType.SecretRequest -> 4UL
        is ToDeviceEventType.SecretSend -> 4UL
        is ToDeviceEventType.SecretPush -> 4UL
        is ToDeviceEventType.Custom -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterTypePrivateString.allocationSize(value.v1)
        )
    }

    /**
     * Writes at the buffer's current position. ByteBuffer.putInt throws BufferOverflowException
     * when fewer than 4 bytes remain, so the buffer needs room for allocationSize(value) bytes.
     */
    override fun write(value: ToDeviceEventType, buf: ByteBuffer) {
        when(value) {
            is ToDeviceEventType.Dummy -> {
                buf.putInt(1)
                Unit
            }
            is ToDeviceEventType.RoomKey -> {
                buf.putInt(2)
                Unit
            }
            is ToDeviceEventType.RoomKeyRequest -> {
                buf.putInt(3)
                Unit
            }
            is ToDeviceEventType.RoomKeyWithheld -> {
                buf.putInt(4)
                Unit
            }
            is ToDeviceEventType.ForwardedRoomKey -> {
                buf.putInt(5)
                Unit
            }
            is ToDeviceEventType.KeyVerificationRequest -> {
                buf.putInt(6)
                Unit
            }
            is ToDeviceEventType.KeyVerificationReady -> {
                buf.putInt(7)
                Unit
            }
            is ToDeviceEventType.KeyVerificationStart -> {
                buf.putInt(8)
                Unit
            }
            is ToDeviceEventType.KeyVerificationCancel -> {
                buf.putInt(9)
                Unit
            }
            is ToDeviceEventType.KeyVerificationAccept -> {
                buf.putInt(10)
                Unit
            }
            is ToDeviceEventType.KeyVerificationKey -> {
                buf.putInt(11)
                Unit
            }
            is ToDeviceEventType.KeyVerificationMac -> {
                buf.putInt(12)
                Unit
            }
            is ToDeviceEventType.KeyVerificationDone -> {
                buf.putInt(13)
                Unit
            }
            is ToDeviceEventType.RoomEncrypted -> {
                buf.putInt(14)
                Unit
            }
            is ToDeviceEventType.SecretRequest -> {
                buf.putInt(15)
                Unit
            }
            is ToDeviceEventType.SecretSend -> {
                buf.putInt(16)
                Unit
            }
            is ToDeviceEventType.SecretPush -> {
                buf.putInt(17)
                Unit
            }
            is ToDeviceEventType.Custom -> {
                buf.putInt(18)
                // The string is placed directly after tag 18, which is where read looks for it.
                FfiConverterTypePrivateString.write(value.v1, buf)
                Unit
            }
        }
    }
}
