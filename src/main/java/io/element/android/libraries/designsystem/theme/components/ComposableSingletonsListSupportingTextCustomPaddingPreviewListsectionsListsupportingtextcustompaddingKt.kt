/*
 * Wraps ListSupportingTextCustomPaddingPreview in one composable lambda, created once under a
 * fixed key with tracking turned off and reused through this object. When invoked, it runs the
 * preview only when shouldExecute agrees. It opens and closes a trace event around the call only
 * while tracing is active, and otherwise skips to the end of its group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object `ComposableSingletons$ListSupportingTextCustomPaddingPreviewListsectionsListsupportingtextcustompaddingKt` {
  internal val `lambda$-549765310`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -549765310,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(
            composer,
            "C14@792L40:ListSupportingTextCustomPaddingPreviewListsectionsListsupportingtextcustompadding.kt#53mmem"
        )
        // changed 1 gives 1 & 3 = 1, so the first argument is true, and bit 0 (here 1) is passed
        // as the second argument.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -549765310,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSupportingTextCustomPaddingPreviewListsectionsListsupportingtextcustompaddingKt.lambda$-549765310.<anonymous> (ListSupportingTextCustomPaddingPreviewListsectionsListsupportingtextcustompadding.kt:14)"
            )
          }
          // The preview is invoked with changed 0, since it takes no parameters apart from the
          // composer.
          ListSupportingTextCustomPaddingPreview(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
