/*
 * Shows a bottom sheet that lets the user send a video to another screen or app, driven by the
 * state a TubeCastManager exposes. When the sheet opens, it starts device discovery once. As
 * discoveredTargets changes, the list recomposes: a progress row shows until the first DLNA device
 * arrives, and then one row appears per target. A fixed Chromecast entry hands off to the
 * manager's native picker. Each discovered entry calls the matching play method with the given URL
 * and title. Every choice closes the sheet once its action has started (a DLNA send, once sent).
 */
package io.element.android.features.tube.impl.cast

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.tube.impl.R
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.HorizontalDivider
import io.element.android.libraries.designsystem.theme.components.IconSource
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.coroutines.launch

/**
 * Bottom sheet menu for selecting cast target.
 * Shows discovered cast devices and options.
 */
@Composable
fun TubeCastMenu(
    castManager: TubeCastManager,
    videoUrl: String,
    videoTitle: String,
    onDismiss: () -> Unit,
) {
    // collectAsState recomposes the sheet on every new state, so devices found during discovery
    // appear without reopening the menu.
    val castState by castManager.castState.collectAsState()
    val context = LocalContext.current
    // playOnDlnaDevice is called inside launch, so the DLNA click needs a coroutine scope tied to
    // this composition.
    val scope = rememberCoroutineScope()

    // Trigger discovery when menu opens
    androidx.compose.runtime.LaunchedEffect(Unit) {
        // The Unit key makes this run once each time the sheet enters composition, not on every
        // recomposition triggered by castState.
        castManager.discoverTargets()
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
        ) {
            // Title
            Text(
                text = stringResource(R.string.tube_play_on_tv_title),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontHeadingSmMedium,
            )

            // Chromecast option
            ChromecastItem(
                onClick = {
                    castManager.showNativeCastPicker(context)
                    onDismiss()
                }
            )

            HorizontalDivider()

            // DLNA discovered devices
            val targets = castState.discoveredTargets
            val isDiscovering = castState.isDiscovering

            // The spinner depends only on DLNA devices. For example, while discovering with only
            // ExternalPlayer in the list, the spinner still shows. Once one DLNA device arrives it
            // hides, even if isDiscovering is still true.
            if (isDiscovering && targets.filterIsInstance<CastTarget.DlnaDevice>().isEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp))
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = stringResource(R.string.tube_play_on_tv_searching),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
            }

            // Rows follow the order of discoveredTargets, so the manager decides what the user
            // sees first.
            targets.forEach { target ->
                when (target) {
                    is CastTarget.DlnaDevice -> DlnaItem(
                        device = target,
                        onClick = {
                            scope.launch {
                                // The sheet closes once the send is done: closing it first would
                                // cancel this scope, and the send with it.
                                castManager.playOnDlnaDevice(target, videoUrl, videoTitle)
                                onDismiss()
                            }
                        },
                    )
                    // Unlike the DLNA branch, this call takes the Android context and runs
                    // directly on the click, with no coroutine.
                    CastTarget.ExternalPlayer -> ExternalPlayerItem(
                        onClick = {
                            castManager.playOnExternalPlayer(context, videoUrl, videoTitle)
                            onDismiss()
                        },
                    )
                    // Skipping Chromecast here keeps it from showing twice, because the fixed
                    // ChromecastItem above always covers it.
                    CastTarget.Chromecast -> {} // Handled above
                }
            }
        }
    }
}

/**
 * Uses static labels only, so it renders the same whether or not any Chromecast device was
 * discovered.
 */
@Composable
private fun ChromecastItem(onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(text = stringResource(R.string.tube_play_on_tv)) },
        supportingContent = { Text(text = stringResource(R.string.tube_play_on_tv_subtitle)) },
        leadingContent = ListItemContent.Icon(IconSource.Vector(CompoundIcons.VideoCall())),
        onClick = onClick,
    )
}

/**
 * The device's name is the headline and its host is the second line, so two devices with the same
 * name can still be told apart.
 */
@Composable
private fun DlnaItem(device: CastTarget.DlnaDevice, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(text = device.name) },
        supportingContent = { Text(text = device.host) },
        leadingContent = ListItemContent.Icon(IconSource.Vector(CompoundIcons.Devices())),
        onClick = onClick,
    )
}

/**
 * Labels come from string resources, so this row reads the same for every external-player target.
 */
@Composable
private fun ExternalPlayerItem(onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(text = stringResource(R.string.tube_external_player)) },
        supportingContent = { Text(text = stringResource(R.string.tube_external_player_desc)) },
        leadingContent = ListItemContent.Icon(IconSource.Vector(CompoundIcons.ShareScreen())),
        onClick = onClick,
    )
}

/**
 * Renders only the three row types, since the full menu needs a live manager that exposes
 * castState.
 */
@PreviewsDayNight
@Composable
fun TubeCastMenuPreview() = ElementPreview {
    // Can't preview CastManager easily, show the items instead
    Column(modifier = Modifier.padding(16.dp)) {
        ChromecastItem(onClick = {})
        // Builds a sample device directly, so its DLNA row renders without any discovery.
        DlnaItem(device = CastTarget.DlnaDevice("Samsung Smart TV", "1", "192.168.1.50"), onClick = {})
        ExternalPlayerItem(onClick = {})
    }
}
