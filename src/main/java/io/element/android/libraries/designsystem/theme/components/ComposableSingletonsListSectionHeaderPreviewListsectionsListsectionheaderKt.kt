/*
 * Wraps ListSectionHeaderPreview in one composable lambda, created once under a fixed key with
 * tracking off, so it can be passed around as a reusable Function2<Composer, Int, Unit>. When
 * invoked, it runs the preview only if shouldExecute allows it, brackets the call with trace
 * events while a trace is active, and otherwise skips its group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object `ComposableSingletons$ListSectionHeaderPreviewListsectionsListsectionheaderKt` {
  internal val `lambda$-474824710`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -474824710,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(
            composer,
            "C14@717L26:ListSectionHeaderPreviewListsectionsListsectionheader.kt#53mmem"
        )
        // The low two bits of changed equal 2 only when the caller marks nothing as changed. For
        // example, changed 2 gives false here, while changed 0 gives true.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -474824710,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderPreviewListsectionsListsectionheaderKt.lambda$-474824710.<anonymous> (ListSectionHeaderPreviewListsectionsListsectionheader.kt:14)"
            )
          }
          // The preview takes no parameters of its own, so only the composer and a changed value
          // of 0 are passed.
          ListSectionHeaderPreview(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
