/*
 * Holds three composable lambdas as fields of a Kotlin object, so each is created once and the
 * people view can pass the same values: an empty-state list item, a secondary-coloured "follows
 * you" caption and a back-arrow icon.
 */
package io.element.android.features.home.impl.people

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
 * Holds the composable pieces used by the people view:
 * - Empty state body
 * - "Follows you" label
 * - Back arrow icon
 */
object ComposableSingletonsPeopleViewKt {

    /**
     * The LazyItemScope receiver means this only fits where lazy list item content is expected,
     * and it simply draws EmptyState.
     */
    val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState()
    }

    /**
     * The label is looked up with stringResource during composition, so it follows the current
     * locale.
     */
    val followsYouLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_people_follows_you),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmMedium,
        )
    }

    /**
     * The icon shows a left arrow, but its content description is the close action string.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.ArrowLeft(),
            contentDescription = stringResource(R.string.action_close),
            tint = ElementTheme.colors.iconSecondary,
        )
    }
}
