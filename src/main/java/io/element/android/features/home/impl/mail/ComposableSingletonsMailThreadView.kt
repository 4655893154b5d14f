/*
 * Holds two parameterless composable lambdas for the mail thread screen: a banner row saying that
 * images are blocked, with a "show images" label, and a back chevron icon. Both are kept as
 * properties of a singleton object, so they read no outside state and callers always pass the same
 * instance.
 */
package io.element.android.features.home.impl.mail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

/**
 * Each lambda is stored once in this object, so every use shares the same instance. Not named
 * `ComposableSingletons$MailThreadViewKt`: the Compose compiler makes that class for MailThreadView.kt.
 */
public object MailThreadViewLambdas {
    // Banner row telling the user that images are blocked, with a "show images" label.
    internal val `lambda$-2088859206`: @Composable () -> Unit = {
        val modifier: Modifier = Modifier
        val horizontalArrangement: Arrangement.Horizontal = Arrangement.Start
        val verticalAlignment: Alignment.Vertical = Alignment.CenterVertically
        Row(
            modifier = modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = verticalAlignment
        ) {
            // The icon has no content description because the message text next to it already says
            // what the banner means.
            Icon(imageVector = CompoundIcons.Image(), contentDescription = null, modifier = Modifier.size(18.dp), tint = ElementTheme.colors.iconSecondary)
            Spacer(modifier = Modifier.width(12.dp))
            // Within the row, weight(1) gives this text all the width the fixed items leave. Those
            // items take 66dp (14 + 18 + 12 + 8 + 14) plus the width of the "show images" label,
            // and that label stays at the trailing edge.
            Text(stringResource(R.string.screen_mail_images_blocked), modifier = modifier.weight(1.0F), color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodySmRegular)
            Spacer(modifier = Modifier.width(8.dp))
            // This label uses the external link colour and a medium weight so it stands apart from
            // the secondary-coloured message.
            Text(stringResource(R.string.screen_mail_show_images), color = ElementTheme.colors.textLinkExternal, style = ElementTheme.typography.fontBodySmMedium)
        }
    }

    // Back navigation icon.
    internal val `lambda$-1227640078`: @Composable () -> Unit = {
        Icon(imageVector = CompoundIcons.ChevronLeft(), contentDescription = stringResource(R.string.action_back), tint = ElementTheme.colors.iconSecondary)
    }
}
