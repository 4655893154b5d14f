/*
 * Shows the gate hub: a two-column grid of wing cards built from the entitlements a repository
 * emits, with an update banner across the top. GateHubView collects those entitlements and may
 * force selected wings to owned. It keeps one remembered boolean per full-screen overlay, and a
 * card tap, a notification row or an outside request sets one of them. On each composition the
 * flags are tested in a fixed order, and the first one set renders its wing view and returns, so
 * the grid is not composed while any overlay is open. Each overlay's back or finish callback
 * clears its own flag, which brings the grid back.
 */
package io.element.android.features.home.impl.gate

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.ai.AiChatView
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.crm.CrmView
import io.element.android.features.home.impl.drive.DriveView
import io.element.android.features.home.impl.esim.EsimInstallView
import io.element.android.features.home.impl.findme.FindMeView
import io.element.android.features.home.impl.learning.LearningWingView
import io.element.android.features.home.impl.live.LiveWingView
import io.element.android.features.home.impl.mail.MailListView
import io.element.android.features.home.impl.majlis.MajlisView
import io.element.android.features.home.impl.notifications.NotificationsView
import io.element.android.features.home.impl.people.PeopleView
import io.element.android.features.home.impl.signature.SignatureOnboardingView
import io.element.android.features.home.impl.studio.MediaStudioView
import io.element.android.features.home.impl.summit.SummitView
import io.element.android.features.home.impl.update.UpdateBannerHost
import io.element.android.features.home.impl.vpn.VpnWingView
import io.element.android.features.home.impl.wallet.WalletView
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text

// Wings forced to owned while the real backend is disabled.
private const val DEV_FORCE_AI_OWNED = true
/**
 * These flags are read only in the entitlements mapping inside GateHubView, and only when the real
 * backend is off. Crm, MediaStudio and Esim have no flag, so their cards keep whatever ownership
 * the repository reports.
 */
private const val DEV_FORCE_MAIL_OWNED = true
private const val DEV_FORCE_DRIVE_OWNED = true
private const val DEV_FORCE_SMILES_OWNED = true
private const val DEV_FORCE_LIVE_OWNED = true
private const val DEV_FORCE_SHORTS_OWNED = true
private const val DEV_FORCE_FINDME_OWNED = true
private const val DEV_FORCE_LEARNING_OWNED = true
private const val DEV_FORCE_PEOPLE_OWNED = true
private const val DEV_FORCE_VPN_OWNED = true
private const val DEV_FORCE_TUBE_OWNED = true
private const val DEV_FORCE_SUMMIT_OWNED = true
private const val DEV_FORCE_NOTIFICATIONS_OWNED = true
private const val DEV_FORCE_MAJLIS_OWNED = true
private const val DEV_FORCE_SIGNATURE_OWNED = true

/**
 * Shorts and Shrqtube have no in-hub overlay, so their cards call onOpenShorts and onOpenShrqtube
 * and the caller handles them. requestedWingOverlay lets the caller open an overlay from outside,
 * and onWingOverlayHandled tells it the request was consumed so it can clear the value.
 */
@Composable
fun GateHubView(
    onOpenShorts: () -> Unit,
    onOpenShrqtube: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    repository: EntitlementsRepository = rememberDefaultEntitlementsRepository(),
    requestedWingOverlay: String? = null,
    onWingOverlayHandled: () -> Unit = {},
) {
    // Starts as an empty list, so only the update banner shows until the repository's first
    // emission arrives.
    val raw by repository.entitlements.collectAsState(initial = emptyList())
    // Refresh the entitlements snapshot. While the real backend is disabled,
    // the DEV_FORCE overrides below decide which wings show as owned.
    LaunchedEffect(repository) { repository.refresh() }
    // Read from the current context on every composition. It is a key of the remember below, so a
    // change in its result recomputes the mapped list.
    val realBackendEnabled = HisnBackendConfig.isRealBackendEnabled(LocalContext.current)
    // Recomputed only when the emitted list or the backend flag changes, and the order and length
    // of the list are kept either way. For example, with the backend disabled, [Ai owned=false,
    // Crm owned=false] becomes [Ai owned=true, Crm owned=false], because Ai has a force flag and
    // Crm has none.
    val entitlements = remember(raw, realBackendEnabled) {
        if (realBackendEnabled) {
            raw
        } else {
            raw.map {
                val forced =
                    (DEV_FORCE_AI_OWNED && it.wing == Wing.Ai) ||
                        (DEV_FORCE_VPN_OWNED && it.wing == Wing.Vpn) ||
                        (DEV_FORCE_MAIL_OWNED && it.wing == Wing.Mail) ||
                        (DEV_FORCE_SMILES_OWNED && it.wing == Wing.Smiles) ||
                        (DEV_FORCE_SHORTS_OWNED && it.wing == Wing.Shorts) ||
                        (DEV_FORCE_LIVE_OWNED && it.wing == Wing.Live) ||
                        (DEV_FORCE_FINDME_OWNED && it.wing == Wing.FindMe) ||
                        (DEV_FORCE_LEARNING_OWNED && it.wing == Wing.Learning) ||
                        (DEV_FORCE_DRIVE_OWNED && it.wing == Wing.Drive) ||
                        (DEV_FORCE_TUBE_OWNED && it.wing == Wing.Shrqtube) ||
                        (DEV_FORCE_SUMMIT_OWNED && it.wing == Wing.Summit) ||
                        (DEV_FORCE_NOTIFICATIONS_OWNED && it.wing == Wing.Notifications) ||
                        (DEV_FORCE_MAJLIS_OWNED && it.wing == Wing.Majlis) ||
                        (DEV_FORCE_PEOPLE_OWNED && it.wing == Wing.People) ||
                        (DEV_FORCE_SIGNATURE_OWNED && it.wing == Wing.Signature)
                // copy sets only owned and keeps every other field as emitted. Unforced entries
                // pass through as the same object.
                if (forced) it.copy(owned = true) else it
            }
        }
    }

    // One flag per overlay, all false at first. Several can be true at once, because opening an
    // overlay from notifications or from a request does not clear the others. In that case the one
    // tested first below wins, and the rest wait behind it until it is closed.
    var openAiWing by remember { mutableStateOf(false) }
    var openMailWing by remember { mutableStateOf(false) }
    var openDriveWing by remember { mutableStateOf(false) }
    var openCrmWing by remember { mutableStateOf(false) }
    var openStudioWing by remember { mutableStateOf(false) }
    var openLiveWing by remember { mutableStateOf(false) }
    var openWalletWing by remember { mutableStateOf(false) }
    var openEsimWing by remember { mutableStateOf(false) }
    var openFindMeWing by remember { mutableStateOf(false) }
    var openSummitWing by remember { mutableStateOf(false) }
    var openLearningWing by remember { mutableStateOf(false) }
    var openVpnWing by remember { mutableStateOf(false) }
    var openNotificationsCenter by remember { mutableStateOf(false) }
    var openMajlis by remember { mutableStateOf(false) }
    var openPeopleHub by remember { mutableStateOf(false) }
    // Signature onboarding overlay.
    var openSignatureSheet by remember { mutableStateOf(false) }
    // A People-hub profile the Notifications centre deep-linked into.
    // Cleared once the People hub has consumed it.
    var pendingPeopleProfileHandle by remember { mutableStateOf<String?>(null) }

    // Honour a wing overlay requested from outside the hub, then report it handled.
    LaunchedEffect(requestedWingOverlay) {
        // A null request does nothing and does not call onWingOverlayHandled. The effect is keyed
        // on the value, so the same string arriving twice in a row runs it only once unless the
        // value changes in between, for example to null after being handled.
        val overlay = requestedWingOverlay ?: return@LaunchedEffect
        // Only "wallet" and "live" open anything. Any other non-null string opens nothing but is
        // still reported as handled below.
        when (overlay) {
            "wallet" -> openWalletWing = true
            "live" -> openLiveWing = true
        }
        onWingOverlayHandled()
    }
    // The Notifications centre. Tapping a row opens the wing it references,
    // or the profile it concerns.
    if (openNotificationsCenter) {
        // Tested first, so the notifications centre takes precedence over any other overlay flag
        // that happens to be set.
        NotificationsView(
            onBack = { openNotificationsCenter = false },
            onOpenWing = { wing ->
                openNotificationsCenter = false
                when (wing) {
                    // Smiles notifications open the wallet overlay, the same mapping the grid card
                    // uses. The centre's flag is cleared before this when, so the chosen overlay
                    // is what the next composition shows. Wings not listed just close the centre
                    // and return to the grid.
                    Wing.Smiles -> openWalletWing = true
                    Wing.Live -> openLiveWing = true
                    // Shorts has no in-gate overlay; hand off to the caller.
                    Wing.Shorts -> onOpenShorts()
                    Wing.Summit -> openSummitWing = true
                    Wing.FindMe -> openFindMeWing = true
                    else -> Unit
                }
            },
            onOpenProfile = { handle ->
                // A profile notification opens that person's profile on the People hub.
                openNotificationsCenter = false
                pendingPeopleProfileHandle = handle
                openPeopleHub = true
            },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        // Returning here ends GateHubView without composing the grid. The grid's scroll position
        // lives inside it, so the grid is rebuilt from its top when the overlay closes.
        return
    }
    if (openMajlis) {
        MajlisView(
            onBack = { openMajlis = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    // People hub — when opened directly (not from a notification) no profile
    // is pre-targeted.
    if (openPeopleHub) {
        // pendingPeopleProfileHandle is null when the hub is opened from its card, so no profile
        // is targeted. After a notification sets it, PeopleView clears it through
        // onInitialProfileConsumed, so a later direct open starts without it.
        PeopleView(
            onBack = { openPeopleHub = false },
            modifier = modifier,
            contentPadding = contentPadding,
            initialProfileHandle = pendingPeopleProfileHandle,
            onInitialProfileConsumed = { pendingPeopleProfileHandle = null },
        )
        return
    }
    if (openSummitWing) {
        SummitView(
            onBack = { openSummitWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openCrmWing) {
        CrmView(
            onBack = { openCrmWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openStudioWing) {
        MediaStudioView(
            onBack = { openStudioWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openDriveWing) {
        DriveView(
            onBack = { openDriveWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openFindMeWing) {
        FindMeView(
            onBack = { openFindMeWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openMailWing) {
        MailListView(
            onBack = { openMailWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openLiveWing) {
        LiveWingView(
            onBack = {
                openLiveWing = false
            },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openSignatureSheet) {
        SignatureOnboardingView(
            onFinished = { openSignatureSheet = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openLearningWing) {
        LearningWingView(
            onBack = {
                openLearningWing = false
            },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openAiWing) {
        AiChatView(
            onBack = { openAiWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openVpnWing) {
        VpnWingView(
            onBack = { openVpnWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    if (openEsimWing) {
        EsimInstallView(
            onBack = { openEsimWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }
    // Wallet is tested last, so it shows only when no other overlay flag is set. The Smiles card,
    // Smiles notifications and the "wallet" request all land here.
    if (openWalletWing) {
        WalletView(
            onBack = { openWalletWing = false },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        return
    }

    // Two fixed columns with 12 dp gaps both ways. Each wing may appear at most once in
    // entitlements, because its name is the lazy item key and the grid rejects duplicate keys.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier
            .fillMaxSize(),
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Update banner, spanning both columns.
        item(key = "update-banner", span = { GridItemSpan(maxLineSpan) }) {
            // maxLineSpan makes the banner take a whole row, so the wing cards start on the next
            // row.
            UpdateBannerHost(Modifier.fillMaxWidth())
        }

        // One card per wing, in the order the repository emitted them.
        items(
            items = entitlements,
            key = { it.wing.name },
        ) { e ->
            WingCard(
                entitlement = e,
                onClick = {
                    when (e.wing) {
                        // The handler does not look at owned, so a locked card opens the same
                        // destination as an owned one. A wing absent from this when does nothing
                        // on tap.
                        Wing.Shorts -> onOpenShorts()
                        Wing.Shrqtube -> onOpenShrqtube()
                        Wing.Ai -> {
                            openAiWing = true
                        }
                        Wing.Crm -> {
                            openCrmWing = true
                        }
                        Wing.Drive -> {
                            openDriveWing = true
                        }
                        Wing.FindMe -> {
                            openFindMeWing = true
                        }
                        Wing.MediaStudio -> {
                            openStudioWing = true
                        }
                        Wing.Summit -> {
                            openSummitWing = true
                        }
                        Wing.Mail -> {
                            openMailWing = true
                        }
                        Wing.Live -> {
                            openLiveWing = true
                        }
                        Wing.Vpn -> {
                            openVpnWing = true
                        }
                        // Smiles maps to the wallet overlay, and Notifications maps to the centre
                        // rather than to a view of its own name.
                        Wing.Smiles -> openWalletWing = true
                        Wing.Esim -> openEsimWing = true
                        Wing.Notifications -> openNotificationsCenter = true
                        Wing.Majlis -> {
                            openMajlis = true
                        }
                        Wing.People -> {
                            openPeopleHub = true
                        }
                        Wing.Signature -> {
                            openSignatureSheet = true
                        }
                        Wing.Learning -> {
                            openLearningWing = true
                        }
                        else -> Unit
                    }
                },
            )
        }
    }
}

/**
 * Draws one wing card at a fixed 132 dp height. The fill, border, icon tint and status label all
 * follow entitlement.owned.
 */
@Composable
private fun WingCard(
    entitlement: WingEntitlement,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val wing = entitlement.wing
    val isOwned = entitlement.owned
    // Remembered so recompositions reuse one shape instance. It both clips the clickable area,
    // keeping the ripple inside the chamfer, and outlines the Surface.
    val shape = remember { TashabookChamferShape(16.dp) }
    // Owned cards are filled; locked cards stay transparent and only a
    // border hints that they can be activated.
    Surface(
        modifier =
            modifier
                .fillMaxWidth()
                .height(132.dp)
                .clip(shape)
                .clickable(onClick = onClick),
        shape = shape,
        color = if (isOwned) ElementTheme.colors.bgSubtleSecondary else Color.Transparent,
        border = if (isOwned) {
            null
        } else {
            BorderStroke(
                width = 1.dp,
                color = ElementTheme.colors.borderInteractiveSecondary,
            )
        },
    ) {
        // SpaceBetween pins the icon to the top padded edge and the name-and-status block to the
        // bottom.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // With a null contentDescription the icon is decorative, so the wing name in the text
            // below identifies the card to accessibility services.
            Icon(
                resourceId = wing.glyphRes,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                // Owned = accent, locked = secondary.
                tint = if (isOwned) {
                    ElementTheme.colors.iconAccentPrimary
                } else {
                    ElementTheme.colors.iconSecondary
                },
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = wing.displayName,
                    color = ElementTheme.colors.textPrimary,
                    style = ElementTheme.typography.fontBodyLgMedium,
                )
                Spacer(Modifier.height(2.dp))
                // The label reads "Active" on owned cards and "Activate" on locked ones, and it
                // uses the accent colour only when owned.
                Text(
                    text = if (isOwned) "Active" else "Activate",
                    color = if (isOwned) {
                        ElementTheme.colors.textActionAccent
                    } else {
                        ElementTheme.colors.textSecondary
                    },
                    style = ElementTheme.typography.fontBodySmRegular,
                )
            }
        }
    }
}

/**
 * Keyed on the context, so recompositions reuse one repository. That keeps the
 * LaunchedEffect(repository) in GateHubView from calling refresh again on every recomposition.
 */
@Composable
private fun rememberDefaultEntitlementsRepository(): EntitlementsRepository {
    val context = LocalContext.current
    return remember(context) { HisnEntitlements.default(context) }
}

@PreviewsDayNight
@Composable
internal fun GateHubViewPreview() = ElementPreview {
    // Only the two required callbacks are passed, so the preview builds the default repository
    // from the preview's context and opens no overlay.
    GateHubView(
        onOpenShorts = {},
        onOpenShrqtube = {},
    )
}
