package io.element.android.features.home.impl.wallet

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Loads the Smiles wallet through [service] and sends tips from it.
 */
internal class WalletController(private val service: WalletService) {
    private val _loadState = MutableStateFlow<WalletLoadState>(WalletLoadState.Loading)
    val loadState: StateFlow<WalletLoadState> = _loadState.asStateFlow()

    private val _wallet = MutableStateFlow<SmilesWallet?>(null)
    val wallet: StateFlow<SmilesWallet?> = _wallet.asStateFlow()

    /** First load and retry: Loading, then Ready or Failed. */
    suspend fun load() {
        _loadState.value = WalletLoadState.Loading
        _loadState.value = try {
            _wallet.value = service.getWallet()
            WalletLoadState.Ready
        } catch (e: Exception) {
            Timber.w(e, "Smiles wallet failed to load")
            WalletLoadState.Failed(e.message ?: "Your Smiles couldn't load just now.")
        }
    }

    /** Tips [amount] Smiles to [toUserId]; on success the shown balance becomes the server's new one, and its ledger is read again. */
    suspend fun sendTip(toUserId: String, amount: Long): TipResult {
        val result = try {
            service.sendTip(toUserId, amount)
        } catch (e: Exception) {
            Timber.w(e, "Smiles tip failed")
            TipResult(ok = false, newBalance = null)
        }
        val balance = result.newBalance
        if (result.ok && balance != null) _wallet.value = _wallet.value?.copy(balance = balance)
        if (result.ok) runCatching { service.getWallet() }.onSuccess { fresh -> _wallet.value = _wallet.value?.copy(entries = fresh.entries) }
        return result
    }
}
