package io.element.android.features.tube.impl.cast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton

/**
 * Cast button composable with Google Cast (Chromecast) support.
 *
 * Shows a Google Cast button that opens the native Cast device picker,
 * next to a button that opens the cast device selection menu.
 */
@Composable
fun TubeCastButton(
    castManager: TubeCastManager,
    videoUrl: String?,
    videoTitle: String,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Stays set across recompositions and is cleared only by the menu's onDismiss.
    var showMenu by remember { mutableStateOf(false) }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Google Cast native button
        AndroidView(
            factory = { ctx ->
                MediaRouteButton(ctx).apply {
                    // The factory runs once when the view is created, so the button is tied to the
                    // Cast framework's route selector only once, not on every recomposition.
                    CastButtonFactory.setUpMediaRouteButton(ctx, this)
                }
            },
            modifier = Modifier.size(40.dp),
        )

        // Cast button (opens the cast device selection menu)
        IconButton(
            onClick = { showMenu = true },
            modifier = Modifier.size(40.dp),
        ) {
            CastButtonIcon()
        }
    }

    // Cast device selection menu (bottom sheet for all platforms)
    if (showMenu && videoUrl != null) {
        // The menu is composed only while a URL exists. If videoUrl turns null, the menu closes
        // but showMenu stays true, so it reappears when a URL returns.
        TubeCastMenu (
            castManager = castManager,
            videoUrl = videoUrl,
            videoTitle = videoTitle,
            onDismiss = { showMenu = false },
        )
    }
}

/** The device glyph of the button that opens the cast menu; decorative, so without a description. */
@Composable
private fun CastButtonIcon() {
    Icon(
        imageVector = CompoundIcons.Devices(),
        contentDescription = null,
        tint = ElementTheme.colors.iconPrimary,
    )
}
