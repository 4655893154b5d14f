package io.element.android.features.home.impl.esim

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.libraries.designsystem.R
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
import io.element.android.libraries.qrcode.QrCodeImage
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.launch

@Composable
private fun Color_hisnBrass(): Color = Color(
    if (ElementTheme.isLightTheme) 4288444979L else 4292457322L,
)

/**
 * eSIM install screen. Loads the first profile from [service], then shows one of:
 *
 *  - **Connected** — the seal, plus a gauge of data used against the allowance,
 *    plan and expiry.
 *  - **Code-only** — when this device can't install directly: a QR code, the
 *    masked activation code and a copy action, for the system eSIM settings.
 *  - **Ready** — the profile summary and the install ceremony driven by [controller].
 */
@Composable
fun EsimInstallView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: EsimService = rememberHisnEsimService(),
    controller: EsimInstallController = remember { EsimInstallController() },
) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    var profile by remember { mutableStateOf<EsimProfile?>(null) }
    var loaded by remember { mutableStateOf(false) }
    LaunchedEffect(service) {
        profile = service.getProfiles().firstOrNull()
        loaded = true
    }
    val ceremony by controller.state.collectAsState()
    val scope = rememberCoroutineScope()
    val realBackend = remember(context) { HisnBackendConfig.isRealBackendEnabled(context) }
    val activity = remember(context) { context.findActivity() }
    val canInstallInApp = remember(activity) {
        activity != null && controller.canInstallDirectly(activity)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Header: back button and title
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = CompoundIcons.ArrowLeft(),
                    contentDescription = stringResource(CommonStrings.action_back),
                )
            }
            Text(
                text = "Lumen eSIM",
                style = ElementTheme.typography.fontBodyLgMedium,
                color = ElementTheme.colors.textPrimary,
            )
        }

        Spacer(Modifier.height(8.dp))

        val current = profile
        when {
            !loaded -> LoadingLine()
            current == null -> EmptyLine()
            current.isConnected(ceremony) -> {
                SealBlock(preview = (ceremony as? CeremonyState.Connected)?.preview == true)
                Spacer(Modifier.height(20.dp))
                HubGauge(current)
            }
            !canInstallInApp -> {
                ProfileSummary(current)
                Spacer(Modifier.height(20.dp))
                QrManualFallback(current, context)
            }
            else -> {
                ProfileSummary(current)
                Spacer(Modifier.height(24.dp))
                CeremonyBlock(
                    state = ceremony,
                    onInstall = {
                        if (activity != null) {
                            val simulate = !realBackend || isPlaceholderLpa(current.activationCode)
                            scope.launch { installProfile(controller, activity, current, simulate) }
                        }
                    },
                    onRetry = { controller.reset() },
                )
            }
        }

        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun rememberHisnEsimService(): EsimService {
    val context = LocalContext.current
    return remember(context) { HisnEsim.default(context) }
}

private fun EsimProfile.isConnected(ceremony: CeremonyState): Boolean =
    ceremony is CeremonyState.Connected || state == EsimProfileState.Active

@Composable
private fun CeremonyBlock(
    state: CeremonyState,
    onInstall: () -> Unit,
    onRetry: () -> Unit,
) {
    when (state) {
        is CeremonyState.Running -> RunningLine(state.stage)
        is CeremonyState.Connected -> Unit // the view shows the seal above
        is CeremonyState.Failed -> {
            Text(
                text = "The line didn't rise",
                style = ElementTheme.typography.fontHeadingSmMedium,
                color = ElementTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = state.message,
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(20.dp))
            Button(
                text = "Try again",
                onClick = onRetry,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        is CeremonyState.Idle -> {
            Text(
                text = "Raise the line",
                style = ElementTheme.typography.fontHeadingMdBold,
                color = ElementTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = "One tap writes your keys into this device and switches you onto the Lumen line.",
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(20.dp))
            Button(
                text = "Install",
                onClick = onInstall,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun RunningLine(stage: CarrierStage) {
    val sweep = Color_hisnBrass()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Indeterminate progress line while the install runs, with the current stage below
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp),
            color = sweep,
            trackColor = ElementTheme.colors.borderDisabled,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stage.label,
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun SealBlock(preview: Boolean) {
    val brass = Color_hisnBrass()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Seal icon marks the connected state
        Icon(
            resourceId = R.drawable.ic_seal_verified,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = brass,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = "You're connected.",
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        if (preview) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Preview \u2014 turn on Lumen live data to install a real line.",
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** Data used against the allowance for a connected profile, with its expiry. */
@Composable
private fun HubGauge(profile: EsimProfile) {
    val brass = Color_hisnBrass()
    val shape = remember { TashabookChamferShape(16.dp) }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = profile.label,
                style = ElementTheme.typography.fontBodyLgMedium,
                color = ElementTheme.colors.textPrimary,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = formatBytes(profile.dataRemainingBytes) + " left of " + formatBytes(profile.dataAllowanceBytes),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
            Spacer(Modifier.height(12.dp))
            LinearProgressIndicator(
                progress = { profile.usedFraction },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp),
                color = brass,
                trackColor = ElementTheme.colors.borderDisabled,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = "Renews / expires " + profile.expiry.substringBefore(' '),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
        }
    }
}

/** The code-only rescue: QR + the masked mono LPA code + a copy action. */
@Composable
private fun QrManualFallback(profile: EsimProfile, context: Context) {
    val brass = Color_hisnBrass()
    val shape = remember { TashabookChamferShape(16.dp) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Add it by hand",
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "This device can't raise the line directly. Scan this in your system eSIM settings, or paste the code.",
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(20.dp))
        // QR code on a white square so it scans reliably
        Box(
            modifier = Modifier
                .size(220.dp)
                .clip(shape)
                .background(Color.White)
                .padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            QrCodeImage(
                profile.activationCode,
                Modifier.fillMaxSize(),
                false,
            )
        }
        Spacer(Modifier.height(20.dp))
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape),
            shape = shape,
            color = Color.Transparent,
            border = BorderStroke(1.dp, ElementTheme.colors.borderInteractiveSecondary),
        ) {
            Text(
                text = maskLpa(profile.activationCode),
                modifier = Modifier.padding(16.dp),
                style = ElementTheme.typography.fontBodyMdRegular.copy(fontFamily = FontFamily.Monospace),
                color = brass,
            )
        }
        Spacer(Modifier.height(12.dp))
        OutlinedButton(
            text = "Copy activation code",
            onClick = { copyToClipboard(context, profile.activationCode) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun ProfileSummary(profile: EsimProfile) {
    val shape = remember { TashabookChamferShape(16.dp) }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                resourceId = R.drawable.ic_wing_esim,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = ElementTheme.colors.iconAccentPrimary,
            )
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = profile.label,
                    style = ElementTheme.typography.fontBodyLgMedium,
                    color = ElementTheme.colors.textPrimary,
                )
                Text(
                    text = formatBytes(profile.dataAllowanceBytes) + " \u00b7 expires " + profile.expiry.substringBefore(' '),
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            }
        }
    }
}

@Composable
private fun LoadingLine() {
    Text(
        text = "Reading your line\u2026",
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

@Composable
private fun EmptyLine() {
    Text(
        text = "No eSIM on this citadel yet.",
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/**
 * Masks the last `$`-separated token of an LPA activation code, keeping its
 * first and last four characters. Codes with fewer than three parts are
 * masked as a whole.
 */
internal fun maskLpa(lpa: String): String {
    val parts = lpa.split('$')
    if (parts.size < 3) return maskTail(lpa)
    val last = parts.last()
    val masked = maskTail(last)
    return (parts.dropLast(1) + masked).joinToString("$")
}

private fun maskTail(token: String): String {
    if (token.length <= 8) return "•".repeat(token.length.coerceAtLeast(4))
    return token.take(4) + "•".repeat(token.length - 8) + token.takeLast(4)
}

internal fun formatBytes(bytes: Long): String {
    val gb = 1024.0 * 1024 * 1024
    val mb = 1024.0 * 1024
    return when {
        bytes >= gb -> "%.1f GB".format(bytes / gb)
        bytes >= mb -> "%.0f MB".format(bytes / mb)
        else -> "$bytes B"
    }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

private fun copyToClipboard(context: Context, text: String) {
    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    manager.setPrimaryClip(ClipData.newPlainText("Lumen eSIM", text))
}

@PreviewsDayNight
@Composable
fun EsimInstallViewPreview() = ElementPreview { EsimInstallView(onBack = {}) }
