/*
 * Picks which in-app update UI to show from the state of the service returned by
 * HisnUpdate.default, and sends user taps back to that service. UpdateBannerHost collects that
 * state and starts a due update check. It then shows at most one of four views, in a fixed
 * priority: the mandatory dialog, the ready card, the downloading card or the available card. Two
 * local flags add the install-permission and metered-connection confirmation dialogs on top, and
 * the verification error is shown on its own. UpdateBanner is the shared card layout for the three
 * non-mandatory views, and MandatoryUpdateDialog is a blocking dialog whose only button runs the
 * host's click logic.
 */
package io.element.android.features.home.impl.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R

/**
 * Self-contained host of the in-app-updater UI slice: the available-update card
 * (with metered / install-permission gates), the download-progress card, the
 * ready-to-install card, the mandatory-update blocker, and the recoverable
 * verification-failure error.
 *
 * Renders nothing when the service holds no actionable state (no update
 * available, nothing downloading or ready) — safe to embed unconditionally.
 */
@Composable
fun UpdateBannerHost(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on context, so a new context gets a new service from HisnUpdate.default, while
    // recompositions with the same context reuse the one instance.
    val service = remember(context) { HisnUpdate.default(context) }
    // Each state emission recomposes the host, which reruns the branch selection below. Because
    // this is a delegated property, the click lambdas read the state as it is at tap time, not as
    // it was when they were created.
    val updateState by service.state.collectAsState()
    // Keyed on service, so the check is started once when the host enters composition and again
    // only if the service instance changes.
    LaunchedEffect(service) { service.checkForUpdateIfDue() }

    // Plain remember, not saved state, so both flags reset to false if the composition is
    // recreated.
    var showInstallPermissionDialog by remember { mutableStateOf(false) }
    var showMeteredConsentDialog by remember { mutableStateOf(false) }

    val manifest = updateState.available

    if (showInstallPermissionDialog) {
        ConfirmationDialog(
            content = stringResource(R.string.screen_update_install_permission_message),
            onSubmitClick = {
                showInstallPermissionDialog = false
                service.openInstallPermissionSettings()
            },
            onDismiss = { showInstallPermissionDialog = false },
            title = stringResource(R.string.screen_update_install_permission_title),
            submitText = stringResource(R.string.screen_update_install_permission_open_settings),
        )
    }
    // Both buttons enqueue the same manifest and differ only in allowMetered. Dismissing the
    // dialog without pressing a button enqueues nothing.
    if (showMeteredConsentDialog && manifest != null) {
        ConfirmationDialog(
            content = stringResource(R.string.screen_update_metered_message),
            onSubmitClick = {
                showMeteredConsentDialog = false
                service.enqueueDownload(manifest, allowMetered = true)
            },
            onDismiss = { showMeteredConsentDialog = false },
            title = stringResource(R.string.screen_update_metered_title),
            submitText = stringResource(R.string.screen_update_metered_download),
            cancelText = stringResource(R.string.screen_update_metered_wait),
            onCancelClick = {
                showMeteredConsentDialog = false
                service.enqueueDownload(manifest, allowMetered = false)
            },
        )
    }
    // Outside the if/else chain below, so this error can appear together with any card or the
    // mandatory dialog. Dismissing it asks the service to clear the flag, and the next emission
    // removes the dialog.
    if (updateState.verificationFailed) {
        ErrorDialog(
            content = stringResource(R.string.screen_update_verify_failed),
            onDismiss = service::clearVerificationFailure,
        )
    }

    // A mandatory manifest wins even while a download runs or an APK is ready, so the dialog's
    // handler must check those states itself. For example, with mandatory true and readyToInstall
    // set, the blocker shows and a tap installs.
    if (manifest != null && manifest.mandatory) {
        MandatoryUpdateDialog(
            manifest = manifest,
            onUpdateClick = {
                if (updateState.readyToInstall != null) {
                    service.installReadyApk()
                } else if (updateState.downloadInProgress) {
                    // Already downloading; the tap waits for the file to become ready.
                } else if (!service.canInstallPackages()) {
                    showInstallPermissionDialog = true
                } else if (service.isMeteredConnection()) {
                    showMeteredConsentDialog = true
                } else {
                    service.enqueueDownload(manifest, allowMetered = false)
                }
            },
        )
    } else if (updateState.readyToInstall != null) {
        // The ready card offers only Install, with no Later action.
        UpdateBanner(
            title = stringResource(R.string.screen_update_ready),
            body = null,
            primaryText = stringResource(R.string.common_update_action_install),
            onPrimaryClick = service::installReadyApk,
            secondaryText = null,
            onSecondaryClick = null,
            modifier = modifier,
        )
    } else if (updateState.downloadInProgress) {
        // No buttons at all, only the progress bar, so nothing on this card can be tapped.
        UpdateBanner(
            title = stringResource(R.string.screen_update_downloading),
            body = null,
            primaryText = null,
            onPrimaryClick = null,
            secondaryText = null,
            onSecondaryClick = null,
            modifier = modifier,
            showProgress = true,
        )
    } else if (manifest != null && manifest.versionCode != updateState.deferredVersionCode) {
        // The card is hidden while the advertised version matches the deferred one. For example,
        // deferred 42 and manifest 42 render nothing, but a manifest of 43 brings the card back.
        UpdateBanner(
            title = stringResource(R.string.screen_update_available_title, manifest.versionName),
            body = manifest.notes,
            primaryText = stringResource(R.string.common_update_action_update),
            onPrimaryClick = {
                if (!service.canInstallPackages()) {
                    showInstallPermissionDialog = true
                } else if (service.isMeteredConnection()) {
                    showMeteredConsentDialog = true
                } else {
                    service.enqueueDownload(manifest, allowMetered = false)
                }
            },
            secondaryText = stringResource(R.string.common_update_action_later),
            onSecondaryClick = service::deferCurrentUpdate,
            modifier = modifier,
        )
    }
}

/**
 * A stateless card. A button is drawn only when both its text and its callback are non-null. The
 * button row appears when either text is non-null, so a text without a callback leaves an empty
 * padded row.
 */
@Composable
internal fun UpdateBanner(
    title: String,
    body: String?,
    primaryText: String?,
    onPrimaryClick: (() -> Unit)?,
    secondaryText: String?,
    onSecondaryClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    showProgress: Boolean = false,
) {
    // Chamfered card edges.
    val bannerShape = remember {
        // Remembered so that the clip and the Surface share one shape instance across
        // recompositions.
        TashabookChamferShape(cornerRadius = 16.dp)
    }

    // Clipping with the same shape keeps the content inside the chamfered outline, not just the
    // background.
    Surface(
        modifier = modifier.fillMaxWidth().clip(bannerShape),
        shape = bannerShape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                style = ElementTheme.typography.fontBodyLgMedium,
                color = ElementTheme.colors.textPrimary,
            )
            if (body != null) {
                Text(
                    text = body,
                    modifier = Modifier.padding(top = 4.dp),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodySmRegular,
                )
            }
            // Shown between the body and the buttons, and only when the caller asks for it. The
            // host does this only for the downloading state.
            if (showProgress) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                )
            }
            if (primaryText != null || secondaryText != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Secondary comes first. With Arrangement.End, this puts the primary action at
                    // the trailing edge.
                    if (secondaryText != null && onSecondaryClick != null) {
                        TextButton(text = secondaryText, onClick = onSecondaryClick)
                    }
                    if (primaryText != null && onPrimaryClick != null) {
                        TextButton(text = primaryText, onClick = onPrimaryClick)
                    }
                }
            }
        }
    }
}

/**
 * Gives the blocking update prompt, which shows the manifest notes and a single Update action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MandatoryUpdateDialog(
    manifest: UpdateManifest,
    onUpdateClick: () -> Unit,
) {
    // This no-op, together with both DialogProperties flags set to false, makes back presses and
    // outside taps do nothing. The dialog goes away only when the host stops rendering it.
    val dismiss = { /* Not dismissible */ }
    BasicAlertDialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    ) {
        Surface(
            shape = TashabookChamferShape(cornerRadius = 16.dp),
            color = ElementTheme.colors.bgCanvasDefault,
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.screen_update_mandatory_title),
                    style = ElementTheme.typography.fontHeadingMdBold,
                    color = ElementTheme.colors.textPrimary,
                )
                // Falls back to a generic message string when the manifest carries no notes.
                Text(
                    text = manifest.notes
                        ?: stringResource(R.string.screen_update_mandatory_message),
                    modifier = Modifier.padding(top = 8.dp),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(
                        text = stringResource(R.string.common_update_action_update),
                        onClick = onUpdateClick,
                    )
                }
            }
        }
    }
}

/**
 * Previews the ready-to-install layout with one primary button and no body or secondary action.
 */
@PreviewsDayNight
@Composable
internal fun UpdateBannerPreview() = ElementPreview {
    UpdateBanner(
        title = "التطبيق جاهز للتثبيت",
        body = null,
        primaryText = "تثبيت",
        onPrimaryClick = {},
        secondaryText = null,
        onSecondaryClick = null,
    )
}
