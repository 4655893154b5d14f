/*
 * A wallet snapshot: current balance, total earned, and ledger entries.
 */
package io.element.android.features.home.impl.wallet

internal data class SmilesWallet(val balance: Long, val lifetimeEarned: Long, val entries: List<SmilesEntry>)
