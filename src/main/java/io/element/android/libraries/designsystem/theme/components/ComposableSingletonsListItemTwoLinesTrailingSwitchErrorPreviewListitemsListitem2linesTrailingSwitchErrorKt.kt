/*
 * Keeps one composable lambda that calls ListItemTwoLinesTrailingSwitchErrorPreview. It is
 * constructed once at object load so repeated uses share one instance.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchErrorKt` {
    /**
     * The key 806859042 mirrors the field name's digits. The false argument disables tracking, and
     * the result is cast to take a Composer and an Int.
     */
    internal val `lambda$806859042`: Function2<Composer, Int, Unit> = composableLambdaInstance(806859042, false, @Composable {
        ListItemTwoLinesTrailingSwitchErrorPreview()
    }) as Function2<Composer, Int, Unit>
}
