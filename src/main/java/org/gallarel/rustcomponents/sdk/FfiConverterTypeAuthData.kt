package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeAuthData : FfiConverterRustBuffer<AuthData>{
    override fun read(buf: ByteBuffer): AuthData {
        // Variant tag 1 is Password; any other tag throws, so write must use the same number.
        return when(buf.getInt()) {
            1 -> AuthData.Password(
                FfiConverterTypeAuthDataPasswordDetails.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: AuthData): ULong {
        return when(value) {
            is AuthData.Password -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4u
                    + FfiConverterTypeAuthDataPasswordDetails.allocationSize(value.passwordDetails)
                )
            }
        }
    }

    override fun write(value: AuthData, buf: ByteBuffer) {
        when(value) {
            is AuthData.Password -> {
                // The tag must match what read expects for Password; the details follow directly
                // with no length prefix.
                buf.putInt(1)
                FfiConverterTypeAuthDataPasswordDetails.write(value.passwordDetails, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
