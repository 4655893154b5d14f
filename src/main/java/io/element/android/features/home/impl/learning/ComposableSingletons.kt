/*
 * Holds the learning wing's composable lambdas as vals of one object, so each lambda instance is
 * created once and reused on every recomposition instead of being rebuilt. The ones with a
 * LazyItemScope receiver are item content for a lazy list, and the plain ones fill slots such as
 * icon buttons or a preview. Resource strings are resolved through stringResource at composition
 * time.
 */
package io.element.android.features.home.impl.learning

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

internal object ComposableSingletons {
    /**
     * This is the close icon, drawn in the theme's secondary icon tint.
     */
    val lambda: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = "Close",
            tint = ElementTheme.colors.iconSecondary,
        )
    }
    val lambda_1: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(R.string.screen_learning_lessons_title))
    }
    /**
     * This shows the screen_learning_lessons_empty text in secondary colour with regular body
     * style.
     */
    val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_learning_lessons_empty),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }

    // Back button icon of the lesson player.
    val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.ArrowLeft(),
            contentDescription = "Back",
            tint = ElementTheme.colors.iconSecondary,
        )
    }
    val lambda_4: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_learning_tutor_intro),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }
    /**
     * This is a lazy-list item that renders ThinkingRow.
     */
    val lambda_5: @Composable LazyItemScope.() -> Unit = {
        ThinkingRow()
    }
    val lambda_6: @Composable () -> Unit = {
        Text(
            text = "@tutor",
            color = ElementTheme.colors.textActionAccent,
            style = ElementTheme.typography.fontBodyMdMedium,
        )
    }
    /**
     * This is a lazy-list item that renders LoadingRow.
     */
    val lambda_7: @Composable LazyItemScope.() -> Unit = {
        LoadingRow()
    }

    // Preview content: the learning wing backed by the mock service.
    val lambda_8: @Composable () -> Unit = {
        LearningWingView(
            onBack = { },
            contentPadding = PaddingValues(top = 8.dp),
            service = MockLearningService(),
        )
    }
}
