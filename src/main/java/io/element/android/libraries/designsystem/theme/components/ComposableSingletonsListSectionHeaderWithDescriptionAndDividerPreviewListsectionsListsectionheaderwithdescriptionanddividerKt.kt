/*
 * Wraps ListSectionHeaderWithDescriptionAndDividerPreview in a single composable lambda, built
 * once under a fixed key with tracking off and kept in this object for reuse. On each invocation,
 * the composer decides via shouldExecute whether the preview runs. A trace event surrounds the
 * call only while tracing is active, and a declined run skips straight to the end of the group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object `ComposableSingletons$ListSectionHeaderWithDescriptionAndDividerPreviewListsectionsListsectionheaderwithdescriptionanddividerKt` {
  internal val `lambda$751627642`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          751627642,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(
            composer,
            "C15@850L51:ListSectionHeaderWithDescriptionAndDividerPreviewListsectionsListsectionheaderwithdescriptionanddivider.kt#53mmem"
        )
        // With changed 2, the low two bits are 2 and the first argument becomes false. Any other
        // low-bit pattern, such as 0 or 1, makes it true.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                751627642,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderWithDescriptionAndDividerPreviewListsectionsListsectionheaderwithdescriptionanddividerKt.lambda$751627642.<anonymous> (ListSectionHeaderWithDescriptionAndDividerPreviewListsectionsListsectionheaderwithdescriptionanddivider.kt:15)"
            )
          }
          // The preview is called with a changed value of 0, since it has no parameters to report
          // on.
          ListSectionHeaderWithDescriptionAndDividerPreview(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
