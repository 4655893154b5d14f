package io.element.android.features.home.impl.wallet

import io.element.android.features.home.impl.backend.HisnAuthRequiredException

/**
 * The Smiles wallet backend (see [io.element.android.features.home.impl.backend.RealWalletService] and
 * [MockWalletService]).
 */
internal interface WalletService {
    /** The signed-in user's balance, lifetime earnings and ledger. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun getWallet(): SmilesWallet

    /** Tips [amount] Smiles to [toUserId]. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun sendTip(toUserId: String, amount: Long): TipResult
}
