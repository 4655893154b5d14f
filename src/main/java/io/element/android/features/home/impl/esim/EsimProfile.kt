package io.element.android.features.home.impl.esim

/**
 * A single data line a user can activate on their device.
 *
 * [activationCode] is the GSMA eUICC "LPA string" (`LPA:1$<smdp>$<matchingId>`)
 * the device's eSIM stack consumes via [EuiccInstaller].
 */
data class EsimProfile(
    val esimTranNo: String,
    val label: String,
    val activationCode: String,
    /** Total data allowance, in bytes. */
    val dataAllowanceBytes: Long,
    /** Data already consumed, in bytes. */
    val dataUsedBytes: Long,
    /** Expiry as reported by the backend. Informational — not parsed here. */
    val expiry: String,
    val state: EsimProfileState,
) {
    val dataRemainingBytes: Long get() = (dataAllowanceBytes - dataUsedBytes).coerceAtLeast(0)

    /** 0f..1f fraction of the allowance used, for a progress bar. */
    val usedFraction: Float
        get() = if (dataAllowanceBytes <= 0) 0f else (dataUsedBytes.toFloat() / dataAllowanceBytes).coerceIn(0f, 1f)

    /** The SM-DP+ address parsed from the LPA string, or null if it can't be parsed. For display/debug. */
    val smdpAddress: String?
        get() = activationCode.split(*charArrayOf()).getOrNull(1)?.takeIf { it.isNotBlank() }
}
