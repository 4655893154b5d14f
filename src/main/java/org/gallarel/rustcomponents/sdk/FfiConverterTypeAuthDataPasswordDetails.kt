/*
 * Encodes password login details as two consecutive strings through FfiConverterString, with the
 * identifier first and the password second.
 */
package org.gallarel.rustcomponents.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeAuthDataPasswordDetails: FfiConverterRustBuffer<AuthDataPasswordDetails> {
    override fun read(buf: ByteBuffer): AuthDataPasswordDetails {
        // Constructor arguments are positional, so the first string read becomes the identifier
        // and the second the password, matching write's order.
        return AuthDataPasswordDetails(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AuthDataPasswordDetails): ULong = (
            FfiConverterString.allocationSize(value.identifier)
            + FfiConverterString.allocationSize(value.password)
    )
    override fun write(value: AuthDataPasswordDetails, buf: ByteBuffer) {
        FfiConverterString.write(value.identifier, buf)
        FfiConverterString.write(value.password, buf)
    }
}
