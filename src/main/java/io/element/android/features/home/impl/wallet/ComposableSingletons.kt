/*
 * Holds composable lambdas as object values, so each is built once when the object initializes and
 * can be passed to any composable slot. The close icon and the Activity label take their colors
 * from ElementTheme. The label and the empty-ledger item have a LazyItemScope receiver, so they
 * fit item content in a lazy list. The two preview lambdas render WalletView with
 * MockWalletService and BalanceHeader with fixed numbers, so both show sample data with no
 * backend.
 */
package io.element.android.features.home.impl.wallet

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

internal object ComposableSingletons {
    val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = "Close",
            tint = ElementTheme.colors.iconSecondary,
        )
    }

    val activityLabel: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Activity",
            style = ElementTheme.typography.fontBodyMdMedium,
            color = ElementTheme.colors.textSecondary,
            modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
        )
    }

    val emptyLedgerItem: @Composable LazyItemScope.() -> Unit = {
        EmptyLedger()
    }

    internal val walletViewPreview: @Composable () -> Unit = {
        WalletView(
            service = MockWalletService(),
            onBack = {},
            contentPadding = PaddingValues(top = 8.dp),
        )
    }

    internal val balanceHeaderPreview: @Composable () -> Unit = {
        BalanceHeader(SmilesWallet(balance = 1231, lifetimeEarned = 2486, entries = emptyList()))
    }
}
