/*
 * Holds fixed composable lambdas as shared values: a left-arrow icon and several LazyItemScope
 * text items that render empty-state messages and section headings for hubs, proposals, voices and
 * nominees. Each lambda reads its string and theme values when it composes, so the text follows
 * locale and theme changes. Empty-state items share the secondary text colour and the body style.
 * Heading items use the primary colour, a heading style and top padding.
 */
package io.element.android.features.home.impl.majlis

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

/**
 * Each field is a val set once when the object initialises, so every caller gets the same lambda
 * instance.
 */
internal object ComposableSingletonsMajlisView {
    /**
     * The icon draws a left arrow, but its content description uses the close action string, so
     * screen readers announce it as close.
     */
    internal val `lambda$118569004`: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.ArrowLeft(),
            contentDescription = stringResource(R.string.action_close),
            tint = ElementTheme.colors.iconSecondary,
        )
    }

    /**
     * Shown inside a lazy list, since the receiver is LazyItemScope; it takes no data and always
     * shows the same message.
     */
    internal val `lambda$2048677212`: @Composable LazyItemScope.() -> Unit = {
        val text = stringResource(R.string.screen_majlis_hubs_empty)
        Text(
            text = text,
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }

    internal val `lambda$-102884530`: @Composable LazyItemScope.() -> Unit = {
        val text = stringResource(R.string.screen_majlis_proposals_empty)
        Text(
            text = text,
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }

    /**
     * Heading item whose 4 dp top padding sets it apart from the item above; the nominees heading
     * uses 8 dp instead.
     */
    internal val `lambda$-1598083656`: @Composable LazyItemScope.() -> Unit = {
        val text = stringResource(R.string.screen_majlis_voices_panel_title)
        Text(
            text,
            modifier = Modifier.padding(top = 4.dp),
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontHeadingSmMedium,
        )
    }

    internal val `lambda$-794053891`: @Composable LazyItemScope.() -> Unit = {
        val text = stringResource(R.string.screen_majlis_voices_panel_empty)
        Text(
            text = text,
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }

    /**
     * Uses 8 dp of top padding, twice the voices panel heading, which leaves more space before the
     * nominees section.
     */
    internal val `lambda$1440405921`: @Composable LazyItemScope.() -> Unit = {
        val text = stringResource(R.string.screen_majlis_voices_nominees_title)
        Text(
            text,
            modifier = Modifier.padding(top = 8.dp),
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontHeadingSmMedium,
        )
    }

    /**
     * Same colour and style as the other empty-state items, so all empty lists look alike.
     */
    internal val `lambda$1018896806`: @Composable LazyItemScope.() -> Unit = {
        val text = stringResource(R.string.screen_majlis_voices_nominees_empty)
        Text(
            text = text,
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }
}
