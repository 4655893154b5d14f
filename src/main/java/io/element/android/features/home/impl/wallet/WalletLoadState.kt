package io.element.android.features.home.impl.wallet

/** What the wallet screen's body shows. */
internal sealed interface WalletLoadState {
    data object Loading : WalletLoadState

    data class Failed(val message: String) : WalletLoadState

    /** The wallet is in [WalletController.wallet]. */
    data object Ready : WalletLoadState
}
