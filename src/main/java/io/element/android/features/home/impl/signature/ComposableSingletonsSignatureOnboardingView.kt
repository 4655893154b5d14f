package io.element.android.features.home.impl.signature

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.rtl.mirrorInRtl
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

/**
 * Cached singleton lambda drawing the "back" arrow icon used in [SignatureOnboardingView].
 * The arrow is mirrored in right-to-left layouts.
 */
internal val backArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.ArrowLeft(),
        contentDescription = stringResource(R.string.action_back),
        modifier = Modifier.mirrorInRtl(),
        tint = ElementTheme.colors.iconPrimary,
    )
}
