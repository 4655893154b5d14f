/*
 * Wraps ListSectionHeaderWithDividerPreview in a single composable lambda, kept in this object and
 * built once under a fixed key with tracking off. On invocation, shouldExecute decides whether the
 * preview runs. Trace events bracket the call only during an active trace, and a declined run
 * skips to the group end.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object `ComposableSingletons$ListSectionHeaderWithDividerPreviewListsectionsListsectionheaderwithdividerKt` {
  internal val `lambda$826957626`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          826957626,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(
            composer,
            "C14@774L37:ListSectionHeaderWithDividerPreviewListsectionsListsectionheaderwithdivider.kt#53mmem"
        )
        // changed 3 gives 3 & 3 = 3, which differs from 2, so the first argument is true. Only a
        // low-bit pattern of exactly 2 makes it false.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                826957626,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderWithDividerPreviewListsectionsListsectionheaderwithdividerKt.lambda$826957626.<anonymous> (ListSectionHeaderWithDividerPreviewListsectionsListsectionheaderwithdivider.kt:14)"
            )
          }
          // The preview needs no arguments beyond the composer, so changed is passed as 0.
          ListSectionHeaderWithDividerPreview(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
