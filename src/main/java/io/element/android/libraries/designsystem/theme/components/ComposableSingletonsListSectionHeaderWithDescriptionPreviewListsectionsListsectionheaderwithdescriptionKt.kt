/*
 * Wraps ListSectionHeaderWithDescriptionPreview in one composable lambda that is created once
 * under a fixed key with tracking disabled. When called, it records source information and runs
 * the preview only when shouldExecute permits. It emits trace start and end events solely while a
 * trace is in progress, and otherwise skips the whole group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal object `ComposableSingletons$ListSectionHeaderWithDescriptionPreviewListsectionsListsectionheaderwithdescriptionKt` {
  internal val `lambda$1548923898`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          1548923898,
          false
      ) { composer: Composer, changed: Int ->
        sourceInformation(
            composer,
            "C14@794L41:ListSectionHeaderWithDescriptionPreviewListsectionsListsectionheaderwithdescription.kt#53mmem"
        )
        // The first argument is false only when changed & 3 equals 2. For example, changed 6 gives
        // 6 & 3 = 2, so it is false.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                1548923898,
                changed,
                -1,
                "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$ListSectionHeaderWithDescriptionPreviewListsectionsListsectionheaderwithdescriptionKt.lambda$1548923898.<anonymous> (ListSectionHeaderWithDescriptionPreviewListsectionsListsectionheaderwithdescription.kt:14)"
            )
          }
          // Called with a changed value of 0, since the preview takes only the composer.
          ListSectionHeaderWithDescriptionPreview(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}
