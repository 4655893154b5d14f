/*
 * Renders the mail screen: the controller's state flow is collected, a load is started when the
 * controller first enters composition, and each state is drawn as a loading line, a password
 * prompt, an error with retry, or the inbox list. Two pieces of local state, the open draft and
 * the open thread, decide whether a full-screen overlay replaces the inbox, and the draft is
 * checked first so composing wins over reading. Unlocking writes the password to the credential
 * store and then reloads through the same controller. Sending a draft clears both overlays and
 * reloads. Inbox rows take their date text from the public formatMailDate helper.
 */
package io.element.android.features.home.impl.mail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.backend.MailCredentialStore
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.ui.strings.CommonStrings
import io.element.android.libraries.ui.strings.R.string as HisnRString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** Brass accent used for the lock icon and the quota bar. */
private val hisnBrass: Color
    /**
     * The getter is composable because it reads the current theme, so it can only be used during
     * composition. It returns one of two colours depending on whether the light theme is active.
     */
    @Composable get() = Color(if (ElementTheme.isLightTheme) 0xFF9C7A33 else 0xFFD9B36A)

/**
 * Mail screen: the inbox of the current account, with a password prompt when the account is
 * locked, and full-screen overlays for an open thread and for composing.
 */
@Composable
fun MailListView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: MailService = rememberHisnMailService(),
    controller: MailListController = remember(service) { MailListController(service) },
) {
    // This is registered before either early return, so it stays composed whichever branch
    // renders. System back therefore reaches onBack unless a handler registered later consumes it
    // first.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each new value emitted by the controller recomposes this function and re-runs the branch
    // selection below.
    val state by controller.state.collectAsState()
    // These are plain remember, not rememberSaveable, so an open thread or draft is lost when the
    // activity is recreated. Both start null, which shows the inbox.
    var openThread by remember { mutableStateOf<MailHeader?>(null) }
    var draft by remember { mutableStateOf<MailDraft?>(null) }

    // Keyed on the controller, so this loads once per controller instance. Because the controller
    // is remembered per service, a new service yields a new controller and a fresh load.
    LaunchedEffect(controller) {
        controller.load()
    }

    // This is null in every state except Loaded, and also when Loaded carries no account. In that
    // case the compose view gets an empty address.
    val loadedAccount = (state as? MailListState.Loaded)?.account

    // While a draft is open, the compose view replaces the whole screen.
    draft?.let { current ->
        MailComposeView(
            prefill = current,
            accountAddress = loadedAccount?.address ?: "",
            service = service,
            onSent = {
                draft = null
                openThread = null
                scope.launch { controller.load() }
            },
            onBack = { draft = null },
            modifier = modifier,
            contentPadding = contentPadding,
        )
        // Returning here skips the inbox and the thread check. When a reply is started from a
        // thread, openThread is still set, so backing out of compose (draft = null) lands back on
        // that thread. Sending clears both values and reloads.
        return
    }

    // An open thread replaces the inbox.
    openThread?.let { header ->
        MailThreadView(
            summary = header,
            service = service,
            onBack = { openThread = null },
            modifier = modifier,
            contentPadding = contentPadding,
            account = loadedAccount,
            onReply = { reply -> draft = reply },
        )
        // The thread view passes its reply draft up through onReply, which sets draft. On the next
        // recomposition the compose branch above takes over.
        return
    }

    // The Box lets the compose button float over the column's bottom-end corner instead of taking
    // space in it.
    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        // imePadding is applied before contentPadding, so the soft keyboard pushes the password
        // field and buttons up instead of covering them.
        Column(
            modifier = Modifier.fillMaxSize().imePadding().padding(contentPadding),
        ) {
            HeaderRow(onBack = onBack)
            when (val s = state) {
                // Every branch gets weight(1f), so its content fills the space left under the
                // header row. Idle and Loading look the same.
                MailListState.Idle, MailListState.Loading -> LoadingLine(modifier = Modifier.weight(1f))
                is MailListState.PasswordRequired -> PasswordPrompt(
                    address = s.address,
                    onUnlock = { password ->
                        // Store the password, then reload the mailbox with it.
                        MailCredentialStore(context).store(s.address, password)
                        scope.launch { controller.load() }
                    },
                    modifier = Modifier.weight(1f),
                )
                is MailListState.Failed -> FailedLine(
                    message = s.message,
                    onRetry = { scope.launch { controller.load() } },
                    modifier = Modifier.weight(1f),
                )
                is MailListState.Loaded -> InboxList(
                    account = s.account,
                    headers = s.headers,
                    onOpen = { openThread = it },
                    modifier = Modifier.weight(1f),
                )
            }
        }
        // The button is drawn only once the inbox has loaded. Because it comes after the Column in
        // the Box, it sits on top of the list. contentPadding is applied first, so the extra 20 dp
        // is measured from inside the insets.
        if (state is MailListState.Loaded) {
            ComposeFab(
                onClick = { draft = MailDraft() },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(contentPadding)
                    .padding(20.dp),
            )
        }
    }
}

/** Round accent button that opens an empty draft. */
@Composable
private fun ComposeFab(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The clip comes before clickable, which keeps the touch ripple inside the circle rather than
    // the square bounds.
    Surface(
        modifier = modifier
            .size(56.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick),
        shape = CircleShape,
        color = ElementTheme.colors.iconAccentPrimary,
    ) {
        Icon(
            imageVector = CompoundIcons.Apps(),
            contentDescription = stringResource(HisnRString.a11y_mail_compose),
            modifier = Modifier.padding(16.dp).size(24.dp),
            tint = ElementTheme.colors.iconOnSolidPrimary,
        )
    }
}

/**
 * Keyed on the context, so recomposition reuses one service. A different context creates a new
 * one, which in turn replaces the remembered controller in MailListView.
 */
@Composable
private fun rememberHisnMailService(): MailService {
    val context = LocalContext.current
    return remember(context) { HisnMail.default(context) }
}

@Composable
private fun HeaderRow(onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(
                imageVector = CompoundIcons.ArrowLeft(),
                contentDescription = stringResource(CommonStrings.action_back),
                tint = ElementTheme.colors.iconPrimary,
            )
        }
        // The icon is decorative, so it has no content description; the title text next to it is
        // what gets announced.
        Icon(
            resourceId = io.element.android.libraries.designsystem.R.drawable.ic_wing_mail,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = ElementTheme.colors.iconAccentPrimary,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(HisnRString.screen_mail_title),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
        )
    }
}

@Composable
private fun LoadingLine(modifier: Modifier = Modifier) {
    // The weighted modifier from the caller gives this column its height, and Arrangement.Center
    // then centres the spinner and text vertically in it.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
        Spacer(Modifier.height(14.dp))
        Text(
            text = stringResource(HisnRString.screen_mail_loading),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
        )
    }
}

/**
 * The message is shown exactly as the Failed state carries it, under a localized title. Retry
 * launches the same load used on first composition.
 */
@Composable
private fun FailedLine(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(HisnRString.screen_mail_error_title),
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = message,
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(18.dp))
        Button(
            text = stringResource(CommonStrings.action_retry),
            onClick = onRetry,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Password prompt for the mail account; only a non-blank password is submitted.
 */
@Composable
private fun PasswordPrompt(address: String, onUnlock: (String) -> Unit, modifier: Modifier = Modifier) {
    // The composable getter is read once here during composition, and the value is reused for the
    // lock icon tint.
    val brass = hisnBrass
    // The typed password lives only while the prompt is composed. Once the state leaves
    // PasswordRequired, the prompt leaves composition and the text is dropped.
    var password by remember { mutableStateOf("") }
    // Both the keyboard Done action and the button go through this guard. The button is disabled
    // when the field is blank, but the Done key is not, so without the guard a value like three
    // spaces would be submitted. Non-blank input is passed untrimmed: " pw " arrives with its
    // spaces.
    val submit = {
        if (password.isNotBlank()) onUnlock(password)
    }
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = CompoundIcons.LockSolid(),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = brass,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            text = stringResource(HisnRString.screen_mail_unlock_title),
            style = ElementTheme.typography.fontHeadingSmMedium,
            color = ElementTheme.colors.textPrimary,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(HisnRString.screen_mail_unlock_message, address),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(18.dp))
        // PasswordVisualTransformation masks what is shown, while the password keyboard type asks
        // the IME not to suggest or learn the text. ImeAction.Done is what triggers the onDone
        // submit.
        TextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = stringResource(HisnRString.screen_mail_password_placeholder),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )
        Spacer(Modifier.height(14.dp))
        // This enabled flag is re-evaluated on each keystroke because the password state is read
        // during composition.
        Button(
            text = stringResource(HisnRString.screen_mail_unlock_action),
            onClick = submit,
            modifier = Modifier.fillMaxWidth(),
            enabled = password.isNotBlank(),
        )
    }
}

@Composable
private fun InboxList(
    account: MailAccount?,
    headers: List<MailHeader>,
    onOpen: (MailHeader) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Items go in order: the optional account card first, then either the empty placeholder or one
    // row per header. spacedBy puts 10 dp between all of them.
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // A Loaded state with a null account shows the rows with no identity card above them.
        if (account != null) {
            item {
                MailboxHeader(account)
            }
        }
        // The empty placeholder is a single item, so with an account present the card still shows
        // above it.
        if (headers.isEmpty()) {
            item {
                EmptyInbox()
            }
        } else {
            // Keys must be unique within a LazyColumn; two headers with the same id make Compose
            // throw. Stable keys also keep each row's state tied to its message when the list
            // changes.
            items(headers, key = { it.id }) { header ->
                MailRow(header = header, onClick = { onOpen(header) })
            }
        }
    }
}

/**
 * Mailbox identity card: display name (or the address when there is none) over the address,
 * plus a quota bar when the server reports a quota.
 */
@Composable
private fun MailboxHeader(account: MailAccount) {
    val brass = hisnBrass
    // remember keeps one shape instance across recompositions, so the Surface and the clip share
    // the same object.
    val shape = remember { TashabookChamferShape(16.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth().clip(shape),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // When the display name is null, the address appears twice: once as the title and once
            // as the subtitle.
            Text(
                text = account.displayName ?: account.address,
                style = ElementTheme.typography.fontBodyLgMedium,
                color = ElementTheme.colors.textPrimary,
            )
            Text(
                text = account.address,
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
            // The whole quota block, bar and caption, is shown only when quotaFraction is
            // non-null. The bar reads its fraction through a lambda.
            account.quotaFraction?.let { fraction ->
                Spacer(Modifier.height(12.dp))
                LinearProgressIndicator(
                    progress = { fraction },
                    modifier = Modifier.fillMaxWidth().height(6.dp),
                    color = brass,
                    trackColor = ElementTheme.colors.borderDisabled,
                )
                Spacer(Modifier.height(6.dp))
                // The used and total figures fall back to 0 independently of the fraction. A
                // fraction of 0.5 with both sizes null still draws a half bar over a caption built
                // from 0 and 0.
                Text(
                    text = stringResource(
                        HisnRString.screen_mail_quota_usage,
                        account.quotaUsedMb ?: 0L,
                        account.quotaTotalMb ?: 0L,
                    ),
                    style = ElementTheme.typography.fontBodyXsRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            }
        }
    }
}

@Composable
private fun MailRow(header: MailHeader, onClick: () -> Unit) {
    // Unlike the card's single-argument chamfer, this passes two sizes. Like the card, it is
    // remembered so it is created once per row.
    val shape = remember { TashabookChamferShape(14.dp, 16.dp) }
    // Unread rows get a filled background and no border, while read rows are transparent with an
    // outline. The name weight and subject colour below follow the same seen flag.
    val container = if (header.seen) Color.Transparent else ElementTheme.colors.bgSubtleSecondary
    val border = if (header.seen) BorderStroke(1.dp, ElementTheme.colors.borderInteractiveSecondary) else null
    val nameStyle = if (header.seen) ElementTheme.typography.fontBodyMdRegular else ElementTheme.typography.fontBodyMdMedium

    Surface(
        modifier = Modifier.fillMaxWidth().clip(shape).clickable(onClick = onClick),
        shape = shape,
        color = container,
        border = border,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (!header.seen) {
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(ElementTheme.colors.iconAccentPrimary),
                )
            } else {
                // The same-sized spacer in read rows keeps every sender name aligned with rows
                // that show the unread dot.
                Spacer(Modifier.size(8.dp))
            }
            Spacer(Modifier.width(12.dp))
            // The outer weight lets the text column take everything between the dot and the
            // chevron. The inner weight on the name makes the name the part that ellipsizes, so
            // the attachment icon and date stay visible.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = header.fromName,
                        style = nameStyle,
                        color = ElementTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    if (header.hasAttachments) {
                        Spacer(Modifier.width(8.dp))
                        Icon(
                            imageVector = CompoundIcons.Attachment(),
                            contentDescription = stringResource(HisnRString.a11y_mail_has_attachment),
                            modifier = Modifier.size(14.dp),
                            tint = ElementTheme.colors.iconSecondary,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // A header whose timestamp is zero or negative gets an empty date here, and
                    // the row keeps only the spacer before it.
                    Text(
                        text = formatMailDate(header.dateEpochMs),
                        style = ElementTheme.typography.fontBodyXsRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                }
                Spacer(Modifier.height(2.dp))
                Text(
                    text = header.subject,
                    style = ElementTheme.typography.fontBodyMdRegular,
                    color = if (header.seen) ElementTheme.colors.textSecondary else ElementTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Spacer(Modifier.width(8.dp))
            Icon(
                imageVector = CompoundIcons.ChevronRight(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = ElementTheme.colors.iconTertiary,
            )
        }
    }
}

@Composable
private fun EmptyInbox() {
    // This appears as a LazyColumn item, so its vertical padding stands in for centring, which an
    // unbounded list height does not allow.
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = CompoundIcons.Email(),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = ElementTheme.colors.iconSecondary,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(HisnRString.screen_mail_empty_inbox),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
        )
    }
}

/**
 * A zero or negative epoch returns an empty string instead of a formatted date. A new
 * SimpleDateFormat is made on each call because instances are not thread-safe. The pattern gives
 * the day without padding and the short month name in the default locale and time zone, with no
 * year, so messages from different years on the same day format identically.
 */
fun formatMailDate(epochMs: Long): String {
    if (epochMs <= 0L) return ""
    val formatter = SimpleDateFormat("d MMM", Locale.getDefault())
    return formatter.format(Date(epochMs))
}

@PreviewsDayNight
@Composable
internal fun MailListViewPreview() = ElementPreview {
}
