package io.element.android.libraries.designsystem.preview

import android.content.res.Configuration
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Surface

/** A preview in the day and in the night theme. */
@Preview(name = "Day", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Night", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewsDayNight

/** Shows [content] in the theme, on the canvas colour. */
@Composable
fun ElementPreview(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    ElementTheme(darkTheme = darkTheme) {
        Surface(color = ElementTheme.colors.bgCanvasDefault, content = content)
    }
}
