/*
 * Outcome of sending a tip, with a nullable balance afterwards.
 */
package io.element.android.features.home.impl.wallet

internal data class TipResult(val ok: Boolean, val newBalance: Long?)
