package io.element.android.features.home.impl.findme

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Header composable, which lays out a back button,
 * an accent icon and the title text in a row.
 */
@Composable
fun FindMeCommerceHeader(onBack: () -> Unit) {
    // Fills the width with only a 4dp horizontal inset. Children are centred vertically because
    // the button, icon and text differ in height.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
        }
        // The icon is decorative only. A null content description keeps screen readers from
        // announcing it, since the title text beside it already names the screen.
        Icon(
            resourceId = io.element.android.libraries.designsystem.R.drawable.ic_wing_findme,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = ElementTheme.colors.iconAccentPrimary,
        )
        // A fixed 8dp gap keeps the title from touching the 22dp icon.
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(io.element.android.libraries.ui.strings.R.string.screen_findme_title),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
        )
    }
}
