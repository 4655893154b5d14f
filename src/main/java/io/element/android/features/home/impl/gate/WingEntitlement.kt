package io.element.android.features.home.impl.gate

/** A wing as the HISN wheels it in: the wing, and whether this account may open it. */
data class WingEntitlement(
    val wing: Wing,
    val owned: Boolean,
)
