/*
 * Shows a screen that describes the media studio and offers a button that opens the web studio URL
 * in whatever app handles a VIEW intent. MediaStudioView reads the context, routes system back to
 * onBack and builds the launch callback. It then hands everything to the stateless
 * MediaStudioContent, which stacks HeaderRow above a centred body of icon, texts and button. The
 * preview renders that content with no-op callbacks, so it never touches a Context or an Intent.
 */
package io.element.android.features.home.impl.studio

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.libraries.designsystem.R
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings
import timber.log.Timber

/**
 * Media Studio screen: explains the studio and offers to open the web studio in a browser.
 */
@Composable
fun MediaStudioView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The composition's context starts the external activity, so the launch callback has to
    // capture it.
    val context = LocalContext.current
    // System back invokes onBack.
    BackHandler(onBack = onBack)
    // Keyed on context, the same lambda instance reaches MediaStudioContent on every recomposition
    // until the context changes, and only then is a new one built.
    val openStudio = remember(context) {
        {
            // startActivity throws ActivityNotFoundException when no installed app can handle the
            // VIEW intent. Catching it means a tap then only writes a warning log instead of
            // crashing the screen.
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(STUDIO_URL))
                )
            } catch (_: ActivityNotFoundException) {
                Timber.w("Media Studio: no browser available for the web studio")
            }
        }
    }
    // All platform work stays in this wrapper, so the content composable takes only plain
    // callbacks and can be previewed or reused with any handlers.
    MediaStudioContent(
        onBack = onBack,
        onOpenStudio = openStudio,
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

/**
 * As a const val it has to be a compile-time constant, so HisnBackendConfig.MEDIA_STUDIO_WEB_URL
 * must itself be a constant.
 */
private const val STUDIO_URL = HisnBackendConfig.MEDIA_STUDIO_WEB_URL

@Composable
fun MediaStudioContent(
    onBack: () -> Unit,
    onOpenStudio: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The caller's contentPadding is applied once, here on the outer column, so it insets both the
    // header and the body.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HeaderRow(onBack = onBack)
        // Column measures this child with the height left after the header, so it fills the space
        // below the header. Center arrangement then places the body in the vertical middle of that
        // space rather than of the whole screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Its null contentDescription keeps the decorative icon out of accessibility, since
            // the blurb below carries the meaning.
            Icon(
                resourceId = R.drawable.ic_wing_studio,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                tint = ElementTheme.colors.iconAccentPrimary,
            )
            Spacer(modifier = Modifier.height(18.dp))
            Text(
                text = stringResource(CommonStrings.screen_studio_blurb),
                color = ElementTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyLgRegular,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(CommonStrings.screen_studio_key_note),
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Its only action is the onOpenStudio callback, which in MediaStudioView is the
            // remembered intent launcher.
            Button(
                text = stringResource(CommonStrings.screen_studio_open),
                onClick = onOpenStudio,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(CommonStrings.screen_studio_note),
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
    }
}

@Composable
private fun HeaderRow(onBack: () -> Unit) {
    // The 4.dp horizontal padding is smaller than the body's 32.dp, so the back button sits near
    // the screen edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // It uses the same onBack as the BackHandler, so the on-screen arrow and system back lead
        // to one exit path.
        IconButton(onClick = onBack) {
            Icon(
                imageVector = CompoundIcons.ArrowLeft(),
                contentDescription = stringResource(CommonStrings.action_back),
            )
        }
        // At 22.dp this is the same drawable as the 56.dp body icon. It is also decorative, so
        // only the title text is announced.
        Icon(
            resourceId = R.drawable.ic_wing_studio,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = ElementTheme.colors.iconAccentPrimary,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(CommonStrings.screen_studio_title),
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyLgMedium,
        )
    }
}

@PreviewsDayNight
@Composable
internal fun MediaStudioContentPreview() = ElementPreview {
    // Empty lambdas let the layout render in the day and night previews without a Context or a
    // browser.
    MediaStudioContent(onBack = {}, onOpenStudio = {})
}
