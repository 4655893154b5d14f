/*
 * Stores one composable lambda, made once with the object, that renders
 * ListItemTwoLinesTrailingSwitchPreview whenever the shared instance is invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitchKt` {
    /**
     * The key -137919070 shows up in the field name with an underscore replacing the minus sign.
     * The lambda is untracked and cast to the Composer-and-Int form.
     */
    internal val `lambda$_137919070`: Function2<Composer, Int, Unit> = composableLambdaInstance(-137919070, false, @Composable {
        ListItemTwoLinesTrailingSwitchPreview()
    }) as Function2<Composer, Int, Unit>
}
