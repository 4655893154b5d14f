/*
 * Holds two composable lambdas in one singleton object. The first draws a line of placeholder
 * text, and the second shows SimpleModalBottomSheet with that text as its content.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

object `ComposableSingletons$SimpleModalBottomSheetKt` {
    /**
     * Has a ColumnScope receiver to fit the sheet's content slot, and shows the first
     * LoremIpsum(20) value in secondary colour.
     */
    internal val `lambda$824437023`: @Composable ColumnScope.() -> Unit = {
        Text(text = LoremIpsum(20).values.first(), color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodyMdRegular)
    }

    /**
     * The empty callback ignores dismiss requests.
     */
    internal val `lambda$_1050138458`: @Composable () -> Unit = {
        SimpleModalBottomSheet(title = "A title", onDismissRequest = { }, content = `lambda$824437023`)
    }
}
