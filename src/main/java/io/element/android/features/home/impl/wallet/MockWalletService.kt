/*
 * Serves fixed wallet data with no backend: getWallet always returns the same six entries with
 * balance 231, and sendTip always succeeds.
 */
package io.element.android.features.home.impl.wallet

internal class MockWalletService : WalletService {
    private val entries = listOf(
        SmilesEntry("6", "Tip to @layla", -5L, "2026-08-11 14:03:00"),
        SmilesEntry("5", "Daily check-in", 3L, "2026-08-11 08:00:00"),
        SmilesEntry("4", "Welcome gift", 25L, "2026-08-08 00:00:00"),
        SmilesEntry("3", "Tip from @omar", 10L, "2026-08-07 18:20:00"),
        SmilesEntry("2", "Weekly streak", 15L, "2026-08-05 11:47:00"),
        SmilesEntry("1", "Daily check-in", 3L, "2026-08-01 08:05:00"),
    )

    override suspend fun getWallet() = SmilesWallet(balance = 231L, lifetimeEarned = 286L, entries = entries)

    /**
     * The balance is never stored, so two tips of 5 both report 226.
     */
    override suspend fun sendTip(toUserId: String, amount: Long) =
        TipResult(ok = true, newBalance = 231L - amount)
}
