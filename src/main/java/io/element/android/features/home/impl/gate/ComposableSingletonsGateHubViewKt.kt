/*
 * Holds two composable lambdas as shared fields. The first places a full-width update banner
 * inside a lazy grid item. The second renders the gate hub with a repository stub in which every
 * wing is owned and both open callbacks do nothing.
 */
package io.element.android.features.home.impl.gate

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.features.home.impl.update.UpdateBannerHost
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object ComposableSingletonsGateHubViewKt {
  @JvmField
  val lambda1980902973: @Composable LazyGridItemScope.() -> Unit = { ->
      UpdateBannerHost(modifier = Modifier.fillMaxWidth())
  }

  @JvmField
  val lambda104193485: @Composable () -> Unit = { ->
      GateHubView(
              entitlementsRepository = object : EntitlementsRepository {
                  // Emits one list holding an owned entry for each Wing entry in declaration
                  // order, so no card in this rendering is locked.
                  override val entitlements: Flow<List<WingEntitlement>> = MutableStateFlow(
                          Wing.entries.map {
                              WingEntitlement(wing = it, owned = true)
                          },
                      )
                  override suspend fun refresh() {}
              },
              onOpenShorts = {},
              onOpenShrqtube = {},
              contentPadding = PaddingValues(16.dp),
          )
  }
}
