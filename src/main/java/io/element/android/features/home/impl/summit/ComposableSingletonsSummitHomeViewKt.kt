/*
 * Supplies the empty-program message for a lazy list. A fixed block draws body-sized secondary
 * text. One untracked composable lambda instance wraps the block, and a getter hands that instance
 * out cast to a LazyItemScope extension, so it can serve as item content.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

private val emptyProgramContent: @Composable LazyItemScope.() -> Unit = {
    Text(
        stringResource(R.string.screen_summit_program_empty),
        color = ElementTheme.colors.textSecondary,
        style = ElementTheme.typography.fontBodyMdRegular,
    )
}

/**
 * With tracked = false the instance keeps no record of composition scopes to invalidate, since its
 * block is never replaced.
 */
private val `lambda-1` = composableLambdaInstance(
    key = 1302229415,
    tracked = false,
    block = emptyProgramContent,
)

// The wrapper is invoked like the Function3 the Compose compiler makes of the typed lambda.
@Suppress("UNCHECKED_CAST")
internal val emptyProgramLabel: @Composable() (LazyItemScope.() -> Unit)
    @Composable
    get() = `lambda-1` as @Composable LazyItemScope.() -> Unit
