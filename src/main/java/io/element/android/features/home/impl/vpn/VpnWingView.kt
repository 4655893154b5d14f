/*
 * Renders the VPN screen as a projection of a VpnController's flows and turns taps into controller
 * calls. VpnWingView collects state, exits, selectedExit, peer and loaded, starts
 * controller.load() once per controller, and then picks one body block by connection state, below
 * a header and a status pill. Raising goes through onRaise, which may ask for the notification
 * permission and then either launches the system consent intent or raises at once. Coroutine
 * actions all run in a scope tied to this composition. The private blocks below only draw what the
 * main view passes them, and the resource-mapping helpers keep the state-to-text choices in one
 * place.
 */
package io.element.android.features.home.impl.vpn

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.R as CommonDrawableR
import io.element.android.libraries.ui.strings.R as CommonStringsR
import kotlinx.coroutines.launch

/**
 * VPN wing screen: a back arrow + title header, a status pill, a block for the
 * current connection state, and the list of exits to pick from.
 *
 * The default [VpnController] simulates the tunnel unless
 * `HisnBackendConfig.isRealBackendEnabled(context)` is on, in which case it
 * drives a [VpnTunnelManager]. This view is a projection of
 * [VpnController.state] / [VpnController.exits] / [VpnController.selectedExit].
 */
@Composable
fun VpnWingView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    controller: VpnController = rememberDefaultVpnController(),
) {
    // BackHandler intercepts the system back gesture while this view is composed, so the gesture
    // and the header arrow both end up in onBack.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Keyed on context, so the wrapper chain is walked again only when the context changes. A null
    // result makes onRaise do nothing at all, because the whole lambda is gated on an Activity.
    val activity = remember(context) { context.findActivity() }
    // Every controller action below is launched in this scope, so pending work is cancelled when
    // the view leaves composition.
    val scope = rememberCoroutineScope()
    // Each collectAsState turns a controller flow into Compose state, and an emission recomposes
    // the readers. The screen's data comes only from these five flows.
    val state by controller.state.collectAsState()
    val exits by controller.exits.collectAsState()
    val selectedExit by controller.selectedExit.collectAsState()
    val peer by controller.peer.collectAsState()
    val loaded by controller.loaded.collectAsState()

    // Keyed on controller: load runs when the view enters composition, and again only if a
    // different controller instance is passed. Until loaded turns true, only the loading line is
    // shown.
    LaunchedEffect(controller) { controller.load() }

    // Two-stage raise: notification permission first, then VPN-service consent.
    val consentLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                // User granted VPN consent — raise the tunnel.
                scope.launch { raiseFromConsent(controller) }
            }
            // Any other result leaves the state untouched.
        }
    // Stage 2: ask the system for VPN consent. Without a consent intent there is no dialog to
    // show, so raise straight away; with one, raising is deferred to the consentLauncher callback,
    // so the granted path runs through raiseFromConsent rather than raiseFromOnRaise.
    val consentThenRaise: (android.app.Activity) -> Unit = { activity ->
        val consent = controller.consentIntent(activity)
        if (consent == null) {
            scope.launch { raiseFromOnRaise(controller) }
        } else {
            consentLauncher.launch(consent)
        }
    }
    // The result is ignored: a denied notification permission does not block consent or the
    // raise, which follow once the permission dialog has answered.
    val notifLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
            activity?.let(consentThenRaise)
        }
    // Simulation mode skips the notification request. Below Android 13 (TIRAMISU)
    // POST_NOTIFICATIONS is not a runtime permission, so it is requested only for the real backend
    // on newer devices.
    val onRaise: () -> Unit = {
        if (activity != null) {
            // Stage 1: ask for runtime POST_NOTIFICATIONS on Android 13+.
            if (!controller.simulate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notifLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            } else {
                consentThenRaise(activity)
            }
        }
    }

    // verticalScroll comes before the paddings, so the content padding and the 20 dp side margins
    // lie inside the scrolling area and move with the content instead of staying fixed.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HeaderRow(onBack = onBack)
        Spacer(modifier = Modifier.height(8.dp))

        // Until the controller reports loaded, the pill, the state block and the exit list are all
        // hidden, so nothing is drawn from the flows' initial values.
        if (!loaded) {
            LoadingLine()
        } else {
            // The pill's exit is the first entry whose code equals selectedExit. For selectedExit
            // "de" and exits [fr, de] it is the de entry; with no match it is null and the pill
            // shows the bare status label.
            val currentExit = exits.firstOrNull { it.code == selectedExit }
            StatusPill(state = state, exit = currentExit)
            Spacer(modifier = Modifier.height(24.dp))

            // Binding state to current lets each branch read the subtype's fields (stage, preview,
            // kind) through a smart cast, which a delegated property does not allow.
            when (val current = state) {
                is VpnConnState.Down -> {
                    RaiseBlock(onRaise = onRaise)
                    // The delete action appears only while the tunnel is down and a peer exists.
                    // PeerReadyLine may still draw nothing if the peer's address is blank.
                    if (peer != null) {
                        Spacer(modifier = Modifier.height(12.dp))
                        PeerReadyLine(peer)
                        Spacer(modifier = Modifier.height(12.dp))
                        OutlinedButton(
                            text = stringResource(CommonStringsR.string.screen_vpn_delete_peer),
                            onClick = { scope.launch { removePeer(controller) } },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
                is VpnConnState.Raising -> RaisingLine(stage = current.stage)
                is VpnConnState.Up -> {
                    SealBlock(preview = current.preview)
                    Spacer(modifier = Modifier.height(20.dp))
                    OutlinedButton(
                        text = stringResource(CommonStringsR.string.screen_vpn_lower),
                        onClick = { scope.launch { lowerVpn(controller) } },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                is VpnConnState.Failed -> FailedBlock(
                    kind = current.kind,
                    onRetry = { controller.retry() },
                )
                is VpnConnState.Unavailable -> UnavailableBlock(
                    onRetry = { scope.launch { loadVpn(controller) } },
                )
            }

            Spacer(modifier = Modifier.height(24.dp))
            // An empty exit list is replaced by a message, but the state block above stays, so
            // raising is still offered with no exits to pick.
            if (exits.isEmpty()) {
                EmptyLine()
            } else {
                // Rows are disabled while Raising, so the exit cannot change mid-raise. Selection
                // runs selectExit in the screen scope, and the highlighted row follows
                // selectedExit once the controller emits the new code.
                ExitList(
                    exits = exits,
                    selected = selectedExit,
                    enabled = state !is VpnConnState.Raising,
                    onSelect = { code ->
                        scope.launch { selectVpnExit(controller, code) }
                    },
                )
            }
        }

        // The trailing spacer keeps the last row clear of the bottom edge when scrolled to the
        // end.
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Builds the production controller once per context. simulate is read from the backend config at
 * that moment and is not re-read while the same context stays in composition.
 */
@Composable
private fun rememberDefaultVpnController(): VpnController {
    val context = LocalContext.current
    return remember(context) {
        val simulate = !HisnBackendConfig.isRealBackendEnabled(context)
        // The service and the store are created in both modes; only simulate and tunnel differ
        // between them.
        VpnController(
            service = HisnVpn.default(context),
            // Only the real backend gets a tunnel manager.
            tunnel = if (simulate) null else VpnTunnelManager.create(context),
            store = VpnWingStore(context),
            simulate = simulate,
        )
    }
}

/**
 * Back arrow and title. The arrow calls the same onBack as the system back gesture, and its
 * content description lets screen readers announce it.
 */
@Composable
private fun HeaderRow(onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(
                imageVector = CompoundIcons.ArrowLeft(),
                contentDescription = stringResource(CommonStringsR.string.action_back),
            )
        }
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_title),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
        )
    }
}

/**
 * Up and Raising share the brass tint. Down, Failed and Unavailable all fall to the else branch
 * and show the off label in the secondary text colour.
 */
@Composable
private fun StatusPill(state: VpnConnState, exit: VpnExit?) {
    val brass = hisnBrass
    // Pill colour + label are derived from the live state.
    val (labelRes, tint) = when (state) {
        is VpnConnState.Up -> {
            CommonStringsR.string.screen_vpn_status_connected to brass
        }
        is VpnConnState.Raising -> CommonStringsR.string.screen_vpn_status_connecting to brass
        else -> CommonStringsR.string.screen_vpn_status_off to ElementTheme.colors.textSecondary
    }
    // The corner sizes are constant, so remember without keys builds the shape once per pill.
    val shape = remember { TashabookChamferShape(cornerRadius = 20.dp) }
    Surface(
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        // The text is the label alone or, when an exit is selected, the label followed by " · ",
        // the flag, a space and the country, as in <label> · <flag> <country>.
        Text(
            text = buildString {
                append(stringResource(labelRes))
                if (exit != null) {
                    append(" · ")
                    append(exit.flag)
                    append(' ')
                    append(exit.country)
                }
            },
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            style = ElementTheme.typography.fontBodyMdMedium,
            color = tint,
        )
    }
}

/**
 * Shown in place of the whole body until the controller's loaded flow turns true.
 */
@Composable
private fun LoadingLine() {
    Text(
        text = stringResource(CommonStringsR.string.screen_vpn_loading),
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/**
 * Shown instead of ExitList when the exits flow holds an empty list.
 */
@Composable
private fun EmptyLine() {
    Text(
        text = stringResource(CommonStringsR.string.screen_vpn_empty),
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/**
 * Rendered only in the Down state. Its button calls the onRaise lambda built in VpnWingView, which
 * deals with permission and consent before any raise.
 */
@Composable
private fun RaiseBlock(onRaise: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_raise),
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_raise_subtitle),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(20.dp))
        Button(
            text = stringResource(CommonStringsR.string.screen_vpn_raise),
            onClick = onRaise,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Takes a nullable peer and draws nothing for null or for a blank address, so callers can pass the
 * flow value without checking. The address fills the string's format argument.
 */
@Composable
private fun PeerReadyLine(peer: VpnPeer?) {
    if (peer?.address?.isNotBlank() == true) {
        Text(
            text = stringResource(
                CommonStringsR.string.screen_vpn_peer_ready,
                peer.address,
            ),
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shown during Raising: a thin progress bar in the brass accent over the disabled-border track,
 * with a label picked from the current tunnel stage.
 */
@Composable
private fun RaisingLine(stage: TunnelStage) {
    val brass = hisnBrass
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp),
            color = brass,
            trackColor = ElementTheme.colors.borderDisabled,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(stageLabelRes(stage)),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * An exhaustive when expression: a new TunnelStage value will not compile until it gets a label
 * here.
 */
private fun stageLabelRes(stage: TunnelStage): Int = when (stage) {
    TunnelStage.Reaching -> CommonStringsR.string.screen_vpn_stage_reaching
    TunnelStage.Exchanging -> CommonStringsR.string.screen_vpn_stage_exchanging
    TunnelStage.Raising -> CommonStringsR.string.screen_vpn_stage_raising
}

/**
 * Shown when Up. The icon has no content description, so accessibility services skip it and the
 * title carries the meaning. preview adds a note under the title.
 */
@Composable
private fun SealBlock(preview: Boolean) {
    val brass = hisnBrass
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            resourceId = CommonDrawableR.drawable.ic_seal_verified,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = brass,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_sealed),
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        if (preview) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(CommonStringsR.string.screen_vpn_preview_note),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * A title plus a message chosen by kind. The onRetry passed in by the main view calls
 * controller.retry() directly rather than launching it in the coroutine scope.
 */
@Composable
private fun FailedBlock(kind: VpnFailKind, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_failed_title),
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = stringResource(failKindMessageRes(kind)),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(20.dp))
        Button(
            text = stringResource(CommonStringsR.string.action_retry),
            onClick = onRetry,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * RaiseFailed and Generic map to the same message, so the two kinds look the same to the user. As
 * with stageLabelRes, a new kind must be added here before the code compiles.
 */
private fun failKindMessageRes(kind: VpnFailKind): Int = when (kind) {
    VpnFailKind.NoConfig -> CommonStringsR.string.error_vpn_no_config
    VpnFailKind.AuthRequired -> CommonStringsR.string.error_vpn_auth
    VpnFailKind.RaiseFailed -> CommonStringsR.string.error_vpn_raise
    VpnFailKind.Generic -> CommonStringsR.string.error_vpn_raise
}

/**
 * Shown for Unavailable. Its retry runs loadVpn in the screen scope, which is a separate
 * path from the Failed retry.
 */
@Composable
private fun UnavailableBlock(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_unavailable_title),
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_unavailable_message),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(20.dp))
        Button(
            text = stringResource(CommonStringsR.string.action_retry),
            onClick = onRetry,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Draws a header and one ExitRow per exit with 8 dp gaps. Every row shares the same enabled flag,
 * and a tap passes the row's code, not the exit object, back to onSelect.
 */
@Composable
private fun ExitList(
    exits: List<VpnExit>,
    selected: String,
    enabled: Boolean,
    onSelect: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(CommonStringsR.string.screen_vpn_exits_title),
            style = ElementTheme.typography.fontBodyMdMedium,
            color = ElementTheme.colors.textPrimary,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            exits.forEach { exit ->
                ExitRow(
                    exit = exit,
                    selected = exit.code == selected,
                    enabled = enabled,
                    onClick = { onSelect(exit.code) },
                )
            }
        }
    }
}

/**
 * Selected rows get the accent border, a filled background and accent country text. Other rows get
 * a secondary border and a transparent fill.
 */
@Composable
private fun ExitRow(
    exit: VpnExit,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val shape = remember { TashabookChamferShape(cornerRadius = 12.dp) }
    val border = if (selected) {
        BorderStroke(1.dp, ElementTheme.colors.iconAccentPrimary)
    } else {
        BorderStroke(1.dp, ElementTheme.colors.borderInteractiveSecondary)
    }
    // clip comes before clickable, so the press ripple is cut to the chamfered shape rather than
    // the bounding rectangle. Disabled rows ignore taps but look the same.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(enabled = enabled, onClick = onClick),
        color = if (selected) ElementTheme.colors.bgSubtleSecondary else Color.Transparent,
        shape = shape,
        border = border,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = exit.flag,
                style = ElementTheme.typography.fontHeadingSmMedium,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) lets the country column take the spare width, which pushes the optional
            // endpoint to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = exit.country,
                    style = ElementTheme.typography.fontBodyMdMedium,
                    color = if (selected) {
                        ElementTheme.colors.textActionAccent
                    } else {
                        ElementTheme.colors.textPrimary
                    },
                )
                // City and endpoint are optional; a null value drops its Text rather than leaving
                // an empty line.
                if (exit.city != null) {
                    Text(
                        text = exit.city,
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                }
            }
            if (exit.endpoint != null) {
                Text(
                    text = exit.endpoint,
                    style = ElementTheme.typography.fontBodyXsRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            }
        }
    }
}

/**
 * Brass accent; the light theme uses a darker shade.
 */
private val hisnBrass: Color
    /**
     * A composable getter, so the theme is read during composition and the value cannot be read
     * outside a composable.
     */
    @Composable get() = if (ElementTheme.isLightTheme) Color(0xFF9C7A33) else Color(0xFFD9B36A)

/**
 * tailrec follows baseContext through nested ContextWrappers until it reaches an Activity. A
 * context that is neither ends the walk with null.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * The preview passes no controller, so it uses rememberDefaultVpnController with the preview's
 * context.
 */
@PreviewsDayNight
@Composable
internal fun VpnWingViewPreview() = ElementPreview {
    VpnWingView(onBack = {})
}
