/*
 * Computes the span at an index by calling the span function with the scope and items[index];
 * indexes outside items throw.
 */
package io.element.android.features.home.impl.gate

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GateHubViewSpanAt(
  private val span: LazyGridItemSpanScope.(WingEntitlement) -> GridItemSpan,
  private val items: List<WingEntitlement>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan = span(p1, items[p2])
}
