/*
 * Shows the attendee's summit badge screen: a header above a body that changes with the badge load
 * state. SummitBadgeView reads the controller's badge state, starts a load, and builds a retry
 * callback, then passes all of these to SummitBadgeContent, which takes no controller. In the
 * ready state, BadgeReady draws the token as a QR code, the short code when there is one, and a
 * countdown while the expiry time is still ahead.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.qrcode.QrCodeImage
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch

/**
 * The "my badge" pane: a scannable QR code of the attendee's check-in token plus an optional
 * short-code fallback.
 *
 * Connects to the [controller] and delegates rendering to the stateless [SummitBadgeContent].
 */
@Composable
fun SummitBadgeView(
    controller: SummitController,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    // collectAsState with no initial value reads the current value of the flow, so the first frame
    // already shows the controller's latest badge state.
    val state by controller.badge.collectAsState()
    // Coroutines started in this scope are cancelled when the view leaves composition, so a retry
    // still in progress stops with the screen.
    val scope = rememberCoroutineScope()

    // Trigger the load whenever the controller enters composition.
    LaunchedEffect(controller) { controller.loadBadge() }

    // Keyed on scope and controller, the same lambda instance is reused across recompositions, and
    // each tap starts a new loadBadge call.
    val onRetry: () -> Unit = remember(scope, controller) { { scope.launch { controller.loadBadge() } } }

    SummitBadgeContent(
        state = state,
        onBack = onBack,
        onRetry = onRetry,
        contentPadding = contentPadding,
        modifier = modifier,
    )
}

/**
 * Has no side effects and holds no state, so previews can drive it with any state and no-op
 * callbacks.
 */
@Composable
fun SummitBadgeContent(
    state: SummitBadgeState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    Column(modifier = modifier.fillMaxSize().padding(contentPadding)) {
        SummitHeader(title = stringResource(R.string.screen_summit_badge_title), onBack = onBack)
        // The state is copied into a local because a delegated property cannot be smart-cast, and
        // the Ready branch needs current.badge.
        when (val current = state) {
            // Idle and Loading look the same, so the spinner also shows in the short time before
            // the first load starts.
            SummitBadgeState.Idle,
            SummitBadgeState.Loading -> SummitLoadingState()
            is SummitBadgeState.Failed -> SummitMessageState(
                title = stringResource(R.string.screen_summit_error_title),
                actionLabel = stringResource(R.string.action_retry),
                onAction = onRetry,
            )
            // Unlike Failed, this state gets no action button, so the user has no retry here.
            SummitBadgeState.SignedOut -> SummitMessageState(title = stringResource(R.string.screen_summit_signed_out))
            is SummitBadgeState.Ready -> BadgeReady(badge = current.badge)
        }
    }
}

@Composable
private fun BadgeReady(badge: SummitBadge) {
    val now = rememberSummitNow()
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.string.screen_summit_badge_hint),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(20.dp))
        QrCodeImage(data = badge.token, modifier = Modifier.size(240.dp))

        Spacer(Modifier.height(24.dp))
        // When the short code is empty, both its label and its value are left out, and the spacer
        // above stays.
        if (badge.shortCode.isNotEmpty()) {
            Text(
                text = stringResource(R.string.screen_summit_badge_short_code),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = badge.shortCode,
                style = ElementTheme.typography.fontHeadingLgBold,
                color = ElementTheme.colors.textPrimary,
            )
        }

        val expiresAt = badge.expiresAt
        if (expiresAt != null) {
            // For example, expiresAt 10000 and now 4000 give remaining 6000, which is passed to
            // formatSummitCountdown.
            val remaining = expiresAt - now
            // At zero or below, the countdown line and its spacer disappear, and no expired
            // message takes their place.
            if (remaining > 0L) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(
                        R.string.screen_summit_badge_expires,
                        formatSummitCountdown(remaining),
                    ),
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            }
        }
    }
}

/**
 * Renders one preview for each state from SummitBadgeStateProvider, in both day and night themes.
 */
@PreviewsDayNight
@Composable
internal fun SummitBadgeContentPreview(
    @PreviewParameter(SummitBadgeStateProvider::class) state: SummitBadgeState,
) = ElementPreview {
    SummitBadgeContent(
        state = state,
        onBack = {},
        onRetry = {},
        contentPadding = PaddingValues(top = 8.dp),
    )
}
