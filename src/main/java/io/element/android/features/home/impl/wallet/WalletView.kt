/*
 * Renders the Smiles wallet screen in Jetpack Compose: a header with a close control, then a body
 * chosen by the controller's load state. WalletView collects the controller's load-state and
 * wallet flows, starts one load per controller, and sends retries and tips back to the controller.
 * When the state is ready, a lazy list stacks the balance card, the tip form, and either the
 * ledger rows or an empty message. The balance rolls digit by digit and the lifetime total counts
 * up from zero, both driven by animation helpers further down. Two previews render the ledger and
 * the balance card with fixed data.
 */
package io.element.android.features.home.impl.wallet

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.R
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * The Smiles wallet screen: a header, then a spinner, an error with retry, or the ledger,
 * depending on the load state.
 *
 * Data flows in via [controller]; the [service] defaults to [rememberHisnWalletService].
 */
@Composable
internal fun WalletView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: WalletService = rememberHisnWalletService(),
    controller: WalletController = remember(service) { WalletController(service) },
) {
    // System back invokes onBack.
    BackHandler(onBack = onBack)

    // Both flows are read as Compose state, so each emission recomposes this screen. The wallet is
    // read apart from loadState and may still be null when the state is ready.
    val loadState by controller.loadState.collectAsState()
    val wallet by controller.wallet.collectAsState()
    val scope = rememberCoroutineScope()

    // Keyed on the controller, so load runs once when the screen enters composition and again only
    // if a new service yields a new controller. Plain recompositions do not reload.
    LaunchedEffect(controller) { controller.load() }

    Column(
        modifier = modifier.fillMaxSize().padding(contentPadding),
    ) {
        HeaderRow(onBack = onBack)

        // Binding state lets the Failed branch read its message through a smart cast. Each branch
        // gets weight 1f, so the body fills the height left below the header. Retry launches a
        // fresh load in this composition's scope.
        when (val state = loadState) {
            is WalletLoadState.Loading -> CenteredSpinner(Modifier.weight(1f))
            is WalletLoadState.Failed -> FailedState(
                message = state.message,
                onRetry = { scope.launch { controller.load() } },
                modifier = Modifier.weight(1f),
            )
            is WalletLoadState.Ready -> LedgerContent(
                wallet = wallet,
                onSendTip = controller::sendTip,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** Creates the default [HisnWallet] service once per [Context]. */
@Composable
private fun rememberHisnWalletService(): WalletService {
    val context = LocalContext.current
    // Keyed on the context, so the same service is reused across recompositions and is rebuilt
    // only for a different context. WalletView in turn keys its controller on this service.
    return remember(context) { HisnWallet.default(context) }
}

/**
 * Lays out the header from left to right: the back button wrapping the round close pill, the
 * accent wallet badge, an 8 dp gap, and then the title.
 */
@Composable
private fun HeaderRow(onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) { BackPill() }
        // Wallet badge, tinted with the accent colour.
        Icon(
            resourceId = R.drawable.ic_wing_wallet,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = ElementTheme.colors.iconAccentPrimary,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Smiles",
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
        )
    }
}

/**
 * Centres the indeterminate progress indicator within the weighted height that WalletView passes
 * in.
 */
@Composable
private fun CenteredSpinner(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Centres an error icon, the failure message and a retry button. Pressing retry only calls
 * onRetry.
 */
@Composable
private fun FailedState(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = CompoundIcons.Error(),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = ElementTheme.colors.iconCriticalPrimary,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = message,
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(16.dp))
        OutlinedButton(text = "Try again", onClick = onRetry)
    }
}

/**
 * Everything scrolls as one list. The balance card, the tip form and the section label are fixed
 * leading items, followed by either the empty-ledger text or one row per entry. A null wallet
 * counts as having no entries.
 */
@Composable
private fun LedgerContent(
    wallet: SmilesWallet?,
    onSendTip: suspend (toUserId: String, amount: Long) -> TipResult,
    modifier: Modifier = Modifier,
) {
    val entries = wallet?.entries.orEmpty()
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { BalanceHeader(wallet = wallet) }
        item { TipForm(onSend = onSendTip) }
        item { SectionLabel("Recent activity") }
        if (entries.isEmpty()) {
            item { EmptyLedger() }
        } else {
            // Keys let the list keep each row's state when entries shift position. An entry with a
            // null id falls back to its hash code as text.
            items(entries, key = { it.id ?: it.hashCode().toString() }) { entry ->
                LedgerRow(entry = entry)
            }
        }
    }
}

/**
 * The balance card on a chamfered `bgSubtleSecondary` surface. When [wallet] is null an
 * em-dash is shown instead of the balance.
 */
@Composable
internal fun BalanceHeader(wallet: SmilesWallet?) {
    // remember keeps one shape instance across recompositions. The same shape both clips the
    // content and serves as the Surface's own shape, so the background and the clip share the
    // chamfer.
    val shape = remember { TashabookChamferShape(chamferDepth = 16.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth().clip(shape),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
            Text(
                text = "Smiles balance",
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
            Spacer(Modifier.height(4.dp))
            if (wallet != null) {
                // Digits roll as the balance changes.
                SmilesOdometer(
                    value = wallet.balance,
                    style = ElementTheme.typography.fontHeadingLgBold,
                    color = ElementTheme.colors.textPrimary,
                )
            } else {
                Text(
                    text = "—",
                    style = ElementTheme.typography.fontHeadingLgBold,
                    color = ElementTheme.colors.textPrimary,
                )
            }
            Spacer(Modifier.height(6.dp))
            // The lifetime figure goes through countUpSmiles, so 1350 counts up from 0 over 900
            // ms; with a null wallet the text is empty. Because countUpSmiles is called only while
            // the wallet is non-null, its count restarts from zero if the wallet goes null and
            // then returns.
            Text(
                text = wallet?.let { "${countUpSmiles(it.lifetimeEarned).formatSmiles()} earned all time" }.orEmpty(),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
        }
    }
}

/** Tips Smiles to another member: recipient, amount and Send, with the outcome below. */
@Composable
private fun TipForm(onSend: suspend (toUserId: String, amount: Long) -> TipResult) {
    // These four values live only in this composition: the raw recipient text, the raw amount
    // text, the last outcome message shown under the button, and a flag that stays true while a
    // send is in flight.
    var toUserId by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var outcome by remember { mutableStateOf<String?>(null) }
    var sending by remember { mutableStateOf(false) }
    // This scope is tied to the form's composition, so a send still running when the form leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()
    // Holds the amount as a positive Long, or null otherwise. For example, "" and "0" give null
    // and "250" gives 250. A digit string too long for a Long also gives null, which keeps the
    // button disabled.
    val value = amount.toLongOrNull()?.takeIf { it > 0 }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionLabel("Send a tip")
        TextField(value = toUserId, onValueChange = { toUserId = it }, modifier = Modifier.fillMaxWidth(), placeholder = "Member id", maxLines = 1)
        // Every non-digit is dropped as it is typed, so pasting "1,250" stores "1250". Signs and
        // decimal points cannot be entered.
        TextField(
            value = amount,
            onValueChange = { amount = it.filter(Char::isDigit) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = "Amount",
            maxLines = 1,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        // Sending needs a non-blank recipient, a positive amount and no send in flight. onClick
        // repeats the sending check because a second tap can arrive before recomposition disables
        // the button.
        Button(
            text = "Send tip",
            enabled = toUserId.isNotBlank() && value != null && !sending,
            onClick = {
                if (!sending) {
                    sending = true
                    // The recipient is trimmed once at click time, so the id that is sent is the
                    // same one named in the outcome message.
                    val to = toUserId.trim()
                    scope.launch {
                        try {
                            // Uses the value captured when this click handler was composed. The
                            // return only exits the coroutine, and the finally block still clears
                            // sending.
                            val result = onSend(to, value ?: return@launch)
                            // The outcome text is set only once onSend returns. On success it
                            // names the formatted amount and the recipient, and the amount field
                            // is cleared. A failed result keeps the typed amount so the user can
                            // try again.
                            outcome = if (result.ok) "Sent ${value.formatSmiles()} Smiles to $to" else "The tip didn't go through."
                            if (result.ok) amount = ""
                        } finally {
                            // Runs on success, on failure, on an exception and on cancellation, so
                            // the button cannot stay locked after an interrupted send.
                            sending = false
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        outcome?.let { Text(text = it, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary) }
    }
}

/**
 * Shows [value] digit by digit; each digit slides in from below and out upward when it changes.
 */
@Composable
private fun SmilesOdometer(
    value: Long,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // The value is formatted first, so grouping separators also take character slots. Each index
    // gets its own AnimatedContent, which animates only when the character at that index changes.
    // Going from 999 to 1,000, indices 0 to 2 roll to '1', ',' and '0', while indices 3 and 4 are
    // new and simply appear.
    val text = value.formatSmiles()
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // The "tnum" font feature asks for tabular figures, so every digit has the same width and
        // the row does not shift sideways while digits roll.
        text.forEachIndexed { index, char ->
            AnimatedContent(
                targetState = char,
                transitionSpec = {
                    (slideInVertically { it } + fadeIn()) togetherWith
                        (slideOutVertically { -it } + fadeOut())
                },
                label = "smilesOdometer$index",
            ) { character ->
                Text(
                    text = character.toString(),
                    style = style.copy(fontFeatureSettings = "tnum"),
                    color = color,
                    maxLines = 1,
                )
            }
        }
    }
}

/** Animates from zero up to [target], and on to each new [target]. */
@Composable
private fun countUpSmiles(target: Long): Long {
    // The Animatable is created once at 0f and survives target changes. The first target therefore
    // counts up from zero, and later targets continue from the current count: going from 1350 to
    // 1400 moves only the last 50.
    val animated = remember { Animatable(0f) }
    // Keyed on target, so a new target cancels the running animation and starts a 900 ms ease
    // toward the new value.
    LaunchedEffect(target) {
        animated.animateTo(target.toFloat(), tween(durationMillis = 900, easing = FastOutSlowInEasing))
    }
    // Reading value here subscribes the caller, so it recomposes every frame and receives the
    // current float rounded to the nearest whole Smile.
    return animated.value.roundToLong()
}

@Composable
internal fun EmptyLedger() {
    Text(
        text = "No activity yet — Smiles arrive as you earn them.",
        modifier = Modifier.padding(vertical = 24.dp),
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/**
 * One ledger row: a direction icon, the [entry]'s reason and date, and the amount, prefixed
 * with `+` and shown in the success colour for an earn.
 */
@Composable
private fun LedgerRow(entry: SmilesEntry) {
    // The earn flag picks the colour, icon and prefix together. An earn of 500 shows "+500" with a
    // down arrow in the success colours. A non-earn entry of -100 shows "-100" in primary text
    // colour, and that minus sign comes from formatSmiles itself.
    val isEarn = entry.isEarn
    val amountColor = if (isEarn) ElementTheme.colors.textSuccessPrimary else ElementTheme.colors.textPrimary
    val iconVector: ImageVector = if (isEarn) CompoundIcons.ArrowDown() else CompoundIcons.ArrowUp()
    val amountText = if (isEarn) "+${entry.amount.formatSmiles()}" else entry.amount.formatSmiles()
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Success tint for an earn, secondary tint for a spend.
        Icon(
            imageVector = iconVector,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (isEarn) ElementTheme.colors.iconSuccessPrimary else ElementTheme.colors.iconSecondary,
        )
        Spacer(Modifier.width(12.dp))
        // The text column takes weight 1f, which pins the amount to the row's end and leaves long
        // reasons the remaining width.
        Column(modifier = Modifier.weight(1f)) {
            // A null or blank reason is shown as "Smiles".
            Text(
                text = entry.reason?.takeIf { it.isNotBlank() } ?: "Smiles",
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textPrimary,
            )
            // The date line is left out entirely when createdAt is null or blank.
            entry.createdAt?.takeIf { it.isNotBlank() }?.let { createdAt ->
                Text(
                    text = createdAt.formatDate(),
                    style = ElementTheme.typography.fontBodyXsRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Text(
            text = amountText,
            style = ElementTheme.typography.fontBodyMdMedium,
            color = amountColor,
        )
    }
}

/** The close control in the header: the shared close glyph on a round pill. */
@Composable
private fun BackPill() {
    // Draws the close icon with 6 dp padding on a circular subtle surface. HeaderRow wraps it in
    // the IconButton that handles taps.
    Surface(shape = CircleShape, color = ElementTheme.colors.bgSubtleSecondary) {
        Box(Modifier.padding(6.dp)) { ComposableSingletons.closeIcon() }
    }
}

@Composable
private fun SectionLabel(text: String) {
    // The extra 8 dp of top padding adds to the list's 8 dp item spacing, so each label sits
    // further from the block above it than from the content below.
    Text(
        text = text,
        style = ElementTheme.typography.fontBodyMdMedium,
        color = ElementTheme.colors.textSecondary,
        modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
    )
}

/** Whole Smiles with grouping, e.g. 1231 -> "1,231" and -5 -> "-5". */
internal fun Long.formatSmiles(): String = "%,d".format(this)

/** Keeps the part of the timestamp before the first space, or the whole string if that is empty. */
private fun String.formatDate(): String {
    // Trimming first stops a leading space from producing an empty date part: " a b" gives "a". A
    // value with no space, such as the preview's ISO timestamps, comes back whole.
    val trimmed = trim()
    val datePart = trimmed.substringBefore(' ')
    return datePart.ifEmpty { this }
}

// region Previews

@PreviewsDayNight
@Composable
internal fun WalletViewPreview() {
    // Renders LedgerContent directly, so no controller or service is needed. The stub onSendTip
    // reports success with no new balance, and the entries mix positive and negative amounts.
    ElementPreview {
        LedgerContent(
            onSendTip = { _, _ -> TipResult(ok = true, newBalance = null) },
            wallet = SmilesWallet(
                balance = 1250L,
                lifetimeEarned = 1350L,
                entries = listOf(
                    SmilesEntry("1", "signup", 500L, "2026-07-29T10:00:00Z"),
                    SmilesEntry("2", "streak-bonus", 250L, "2026-07-28T09:30:00Z"),
                    SmilesEntry("3", "tashabook-sales", -100L, "2026-07-27T14:15:00Z"),
                ),
            ),
        )
    }
}

@PreviewsDayNight
@Composable
internal fun WalletBalanceHeaderPreview() {
    // Shows only the balance card, so the odometer and the count-up can be previewed without the
    // list around them.
    ElementPreview {
        BalanceHeader(
            wallet = SmilesWallet(
                balance = 1250L,
                lifetimeEarned = 1350L,
                entries = emptyList(),
            ),
        )
    }
}

// endregion
