/*
 * Renders a full-screen mail editor and builds the prefilled drafts it opens with. MailComposeView
 * keeps the To, CC, subject and body in local Compose state, seeded from a MailDraft. On send, it
 * passes a copy of that draft with the current field values to the controller inside a coroutine.
 * The controller's state flow then drives the spinner, the error text and the onSent callback.
 * replyDraft and forwardDraft create the starting drafts, using ensurePrefix for the subject and
 * quotedOriginal or forwardedBlock for the body, while ComposeBar, FromLine and AddressField only
 * lay out values the main view hands them.
 */
package io.element.android.features.home.impl.mail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.ui.strings.R

import kotlinx.coroutines.launch

/**
 * Full-screen compose / reply / forward editor. The fields are held locally and seeded once from
 * [prefill]; [controller] performs the send, and [onSent] runs once the send has succeeded.
 */
@Composable
fun MailComposeView(
    prefill: MailDraft,
    accountAddress: String,
    service: MailService,
    onSent: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    controller: MailComposeController = remember(service) { MailComposeController(service) },
) {
    BackHandler(onBack = onBack)
    val scope = rememberCoroutineScope()
    val sendState by controller.state.collectAsState()

    // These remember calls have no keys, so the fields take prefill values only on first
    // composition; passing a different prefill later does not overwrite what the user has typed.
    var to by remember { mutableStateOf(prefill.to) }
    var cc by remember { mutableStateOf(prefill.cc) }
    var subject by remember { mutableStateOf(prefill.subject) }
    var body by remember { mutableStateOf(prefill.body) }

    // The effect restarts whenever sendState changes, so onSent runs once each time the state
    // becomes Sent, not on every recomposition.
    LaunchedEffect(sendState) {
        if (sendState is MailSendState.Sent) onSent()
    }

    val sending = sendState is MailSendState.Sending
    // Sending needs a To value that is not blank and no send in flight; a To of only spaces leaves
    // the button disabled.
    val canSend = to.isNotBlank() && !sending

    // The lambda reads to, cc, subject and body through their state delegates when it is invoked,
    // so it sees the latest text without being keyed on those fields.
    val doSend: () -> Unit = remember(controller, scope, prefill, accountAddress) {
        {
            // reset is called on the click itself, before the send coroutine is launched.
            controller.reset()
            scope.launch {
                // From is always replaced by the account address, and To and CC are trimmed; every
                // other prefill field, such as inReplyTo and references, is carried over unchanged
                // by copy.
                val draft = prefill.copy(from = accountAddress, to = to.trim(), cc = cc.trim(), subject = subject, body = body)
                controller.send(draft)
            }
        }
    }

    // inReplyTo is checked first, so a reply whose subject starts with "fwd:" still gets the reply
    // title; a forwardDraft has no inReplyTo and a "Fwd:" subject, so it gets the forward title.
    val title = when {
        prefill.inReplyTo != null -> stringResource(R.string.screen_mail_compose_reply)
        prefill.subject.startsWith("Fwd:", true) -> stringResource(R.string.screen_mail_compose_forward)
        else -> stringResource(R.string.screen_mail_compose_new)
    }

    // imePadding comes before contentPadding, so the column shrinks above the keyboard and the
    // weighted body field takes the reduced height.
    Column(
        modifier = modifier.fillMaxSize().imePadding().padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ComposeBar(
            title = title,
            canSend = canSend,
            sending = sending,
            onBack = onBack,
            onSend = doSend,
        )

        FromLine(address = accountAddress)
        AddressField(
            label = stringResource(R.string.screen_mail_compose_to),
            value = to,
            enabled = !sending,
            imeAction = ImeAction.Next,
            onValueChange = { to = it },
        )
        AddressField(
            label = stringResource(R.string.screen_mail_compose_cc),
            value = cc,
            enabled = !sending,
            imeAction = ImeAction.Next,
            onValueChange = { cc = it },
        )
        TextField(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            value = subject,
            onValueChange = { subject = it },
            placeholder = stringResource(R.string.screen_mail_compose_subject),
            enabled = !sending,
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        )

        if (sendState is MailSendState.Failed) {
            Text(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                text = (sendState as MailSendState.Failed).message,
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textCriticalPrimary,
            )
        }

        // The body takes the remaining height of the column.
        TextField(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 16.dp, vertical = 4.dp),
            value = body,
            onValueChange = { body = it },
            placeholder = stringResource(R.string.screen_mail_compose_message),
            enabled = !sending,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            singleLine = false,
        )
    }
}

/**
 * Lays out back, title and send in one row; the title takes all the remaining width and is cut
 * with an ellipsis at one line.
 */
@Composable
private fun ComposeBar(
    title: String,
    canSend: Boolean,
    sending: Boolean,
    onBack: () -> Unit,
    onSend: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(CompoundIcons.ChevronLeft(), contentDescription = null)
        }
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // While sending, a 48 dp box holding a spinner takes the place of the send button, so the
        // send action cannot be triggered again.
        if (sending) {
            Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        } else {
            IconButton(enabled = canSend, onClick = onSend) {
                Icon(
                    imageVector = CompoundIcons.SendSolid(),
                    contentDescription = stringResource(R.string.a11y_mail_send),
                    tint = if (canSend) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconDisabled,
                )
            }
        }
    }
}

/**
 * Shows the sending address read-only, under a fixed 40 dp label; a blank address shows the
 * placeholder string instead.
 */
@Composable
private fun FromLine(address: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.width(40.dp),
            text = stringResource(R.string.screen_mail_compose_from),
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textSecondary,
        )
        Text(
            text = address.ifBlank { stringResource(R.string.screen_mail_compose_from_placeholder) },
            style = ElementTheme.typography.fontBodyMdMedium,
            color = ElementTheme.colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A single-line field with an email keyboard, where the label is used as the placeholder text.
 */
@Composable
private fun AddressField(
    label: String,
    value: String,
    enabled: Boolean,
    imeAction: ImeAction,
    onValueChange: (String) -> Unit,
) {
    TextField(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        value = value,
        onValueChange = onValueChange,
        placeholder = label,
        enabled = enabled,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = imeAction),
    )
}

// --- prefill builders ---

fun replyDraft(
    account: MailAccount?,
    thread: MailThread,
    message: MailMessage,
    replyAll: Boolean,
): MailDraft {
    // Lowercased so the own-address check ignores case; with no account, mine is null and no
    // recipient is dropped as our own.
    val mine = account?.address?.trim()?.lowercase()
    val replyTo = message.fromAddress.trim()
    // Reply-all keeps everyone but ourselves; plain reply addresses only the sender (no CC).
    val cc = if (replyAll) {
        // Example: toLine "a@x, Me@x,, b@x, a@x" with sender "s@x" and mine "me@x" gives "a@x,
        // b@x": the empty entry, our own address and the duplicate are dropped.
        message.toLine.split(",")
            .map { it.trim() }
            .filter { it.isNotBlank() && !it.equals(replyTo, ignoreCase = true) && it.lowercase() != mine }
            .distinct()
            .joinToString(", ")
    } else {
        ""
    }
    // inReplyTo and references both hold only the original messageId; from is empty when there is
    // no account.
    return MailDraft(
        from = account?.address.orEmpty(),
        to = replyTo,
        cc = cc,
        subject = ensurePrefix(thread.subject, "Re:"),
        body = quotedOriginal(message),
        inReplyTo = message.messageId,
        references = message.messageId,
    )
}

/**
 * Starts with empty recipients and no inReplyTo, so the editor's title comes from the "Fwd:"
 * subject prefix.
 */
fun forwardDraft(
    account: MailAccount?,
    thread: MailThread,
    message: MailMessage,
): MailDraft = MailDraft(
    from = account?.address.orEmpty(),
    to = "",
    cc = "",
    subject = ensurePrefix(thread.subject, "Fwd:"),
    body = forwardedBlock(thread, message),
)

/**
 * Examples: "  Lunch " becomes "Re: Lunch", "re: Lunch" is kept as is, and a blank subject becomes
 * "Re: (no subject)".
 */
private fun ensurePrefix(subject: String, prefix: String): String {
    val s = subject.trim().ifBlank { "(no subject)" }
    return if (s.startsWith(prefix, ignoreCase = true)) s else "$prefix $s"
}

private fun quotedOriginal(message: MailMessage): String {
    // Falls back from the display name to the address, then to "someone", so the attribution line
    // always names a sender.
    val who = message.fromName.ifBlank { message.fromAddress }.ifBlank { "someone" }
    val date = formatMailDate(message.dateEpochMs)
    // Every body line is prefixed with "> ", so "Hi\nBye" becomes "> Hi\n> Bye"; an empty body
    // gives a single "> ".
    val quoted = message.body.lineSequence().joinToString("\n") { "> $it" }
    val attribution = buildString {
        if (date.isNotBlank()) append("On $date, ")
        append("$who wrote:")
    }
    // The two leading newlines leave blank lines above the quote for the reply text.
    return "\n\n$attribution\n$quoted"
}

/**
 * Unlike a reply, the original body is copied without quote marks, under a header block.
 */
private fun forwardedBlock(
    thread: MailThread,
    message: MailMessage,
): String {
    val who = message.fromName.ifBlank { message.fromAddress }
    val date = formatMailDate(message.dateEpochMs)
    return buildString {
        append("\n\n---------- Forwarded message ----------\n")
        // who can be blank here, since there is no "someone" fallback, and the address is always
        // written in angle brackets.
        append("From: $who <${message.fromAddress}>\n")
        // The Date and To lines are left out when they are blank; the subject is the thread's own
        // subject without the Fwd: prefix.
        if (date.isNotBlank()) append("Date: $date\n")
        append("Subject: ${thread.subject}\n")
        if (message.toLine.isNotBlank()) append("To: ${message.toLine}\n")
        append("\n")
        append(message.body)
    }
}

/**
 * The fixed 560 dp height gives the weighted body field a bounded space to fill in the preview.
 */
@PreviewsDayNight
@Composable
internal fun MailComposeViewPreview() = ElementPreview {
    // The mock service's send succeeds and keeps nothing.
    MailComposeView(
        prefill = MailDraft(from = "me@example.com", to = "", cc = "", subject = "Re: Lunch plans", body = ""),
        accountAddress = "me@example.com",
        service = MockMailService(),
        onSent = {},
        onBack = {},
        modifier = Modifier.height(560.dp),
    )
}
