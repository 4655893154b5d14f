/*
 * Shows one mail thread. It loads the thread from the service by the header's id, then shows a
 * spinner, an error text or a lazy list of message blocks. MailThreadView owns the screen state:
 * the load result, the attachment being downloaded and the last attachment error. It passes plain
 * values and callbacks down to MessageBlock, which lays out the sender, date, body, attachment
 * rows and reply buttons. HTML bodies go to HtmlBody, a WebView with JavaScript off whose network
 * images stay blocked until the user taps to show them. Reply, reply-all and forward build drafts
 * with replyDraft or forwardDraft and hand them to the caller.
 */
package io.element.android.features.home.impl.mail

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch

/**
 * One opened mail: the thread of [summary] loaded through [service], each message with its plain
 * or HTML body (remote images blocked until asked for), its attachments and reply, reply-all and
 * forward, which hand a prefilled draft to [onReply].
 */
@Composable
fun MailThreadView(
    summary: MailHeader,
    service: MailService,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    account: MailAccount? = null,
    onReply: (MailDraft) -> Unit = {},
) {
    // Registers a system back handler that calls the same onBack as the top-left button, so the
    // thread closes either way while this composable is shown.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These three holders are remembered without keys, so they survive recomposition but not a
    // configuration change; downloading holds the partId of the one attachment in flight, or null
    // when none is.
    var state by remember { mutableStateOf<ThreadState>(ThreadState.Loading) }
    val downloading = remember { mutableStateOf<String?>(null) }
    val attachmentError = remember { mutableStateOf<String?>(null) }
    // Runs again whenever the header's id changes, cancelling the previous load; resetting to
    // Loading first means a different message shows the spinner instead of the previous thread
    // while it loads.
    LaunchedEffect(summary.id) {
        state = ThreadState.Loading
        state = try {
            ThreadState.Loaded(service.thread(summary.id))
        } catch (e: Exception) {
            // A failure whose exception has no message still gets readable text, so Failed always
            // carries something to show.
            ThreadState.Failed(e.message ?: "Couldn't open this message just now.")
        }
    }

    Column(modifier = modifier.fillMaxSize().padding(contentPadding)) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { MailThreadViewLambdas.`lambda$-1227640078`() }
            Text(
                text = summary.subject,
                style = ElementTheme.typography.fontBodyLgMedium,
                color = ElementTheme.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Capturing state once into s lets the branches below smart-cast it for this composition.
        when (val s = state) {
            ThreadState.Loading -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                Spacer(Modifier.height(14.dp))
                Text(stringResource(R.string.screen_mail_thread_loading), color = ElementTheme.colors.textSecondary)
            }
            is ThreadState.Failed -> Text(
                text = s.message,
                modifier = Modifier.padding(24.dp),
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textCriticalPrimary,
            )
            is ThreadState.Loaded -> LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                // Each message of the thread gets its own block, and the lambdas capture s.thread
                // so downloads and drafts use the thread loaded for this composition.
                // replyAllCount is the number of non-blank comma-separated entries in the cc line
                // of a reply-all draft built just for counting: a cc of "p, q" gives 2, and an
                // empty cc gives 0, which hides the reply-all button.
                items(s.thread.messages) { message ->
                    MessageBlock(
                        message = message,
                        downloading = downloading.value,
                        onOpenAttachment = { attachment ->
                            attachmentError.value = null
                            downloading.value = attachment.partId
                            scope.launch {
                                // Just before this launch the error is cleared and downloading is
                                // set to the tapped part id, which disables every attachment row
                                // in every message and puts a spinner on the tapped row only; the
                                // launch uses the screen's coroutine scope, so leaving composition
                                // cancels it.
                                downloadAndOpenAttachment(service, s.thread, attachment, context, attachmentError, downloading)
                            }
                        },
                        onReply = { replyAll -> onReply(replyDraft(account, s.thread, message, replyAll)) },
                        onForward = { onReply(forwardDraft(account, s.thread, message)) },
                        replyAllCount = replyDraft(account, s.thread, message, replyAll = true).cc
                            .split(",").count { it.isNotBlank() },
                    )
                }
                // An attachment error is appended as the last list item, after all messages, and
                // stays until the next attachment tap clears it.
                attachmentError.value?.let { error ->
                    item { Text(error, color = ElementTheme.colors.textCriticalPrimary, style = ElementTheme.typography.fontBodySmRegular) }
                }
            }
        }
    }
}

/**
 * Stateless layout of one message: everything it shows comes from its parameters, and every action
 * goes back out through its three callbacks.
 */
@Composable
private fun MessageBlock(
    message: MailMessage,
    downloading: String?,
    onOpenAttachment: (MailAttachment) -> Unit,
    onReply: (replyAll: Boolean) -> Unit,
    onForward: () -> Unit,
    replyAllCount: Int,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = message.fromName,
                modifier = Modifier.weight(1f),
                style = ElementTheme.typography.fontBodyMdMedium,
                color = ElementTheme.colors.textPrimary,
            )
            Text(formatMailDate(message.dateEpochMs), style = ElementTheme.typography.fontBodyXsRegular, color = ElementTheme.colors.textSecondary)
        }
        // The sender address and the recipients line share one row, e.g. "p → q".
        Text("${message.fromAddress} → ${message.toLine}", style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)
        Spacer(Modifier.height(10.dp))
        val html = message.bodyHtml
        // An HTML body takes priority, and the plain message.body is shown only when bodyHtml is
        // null; the local val lets the null check smart-cast.
        if (html != null) HtmlBody(html) else {
            Text(message.body, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textPrimary)
        }
        // Rows are clickable only while no download is running anywhere in the thread (downloading
        // == null), and the spinner appears on the row whose partId equals downloading.
        message.attachments.forEach { attachment ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable(enabled = downloading == null) { onOpenAttachment(attachment) }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(CompoundIcons.Attachment(), stringResource(R.string.a11y_mail_open_attachment), Modifier.size(18.dp), tint = ElementTheme.colors.iconSecondary)
                Spacer(Modifier.width(8.dp))
                Text(attachment.filename, modifier = Modifier.weight(1f), color = ElementTheme.colors.textLinkExternal)
                if (downloading == attachment.partId) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Plain reply passes false and reply-all passes true to the same callback, which
            // MailThreadView turns into a replyDraft call with that flag.
            Button(text = stringResource(R.string.screen_mail_compose_reply), onClick = { onReply(false) })
            // Reply all, shown with how many others it adds, only when there are any.
            if (replyAllCount > 0) {
                // The reply label is reused with the count appended, so a count of 2 shows the
                // reply text followed by " (+2)".
                Button(text = stringResource(R.string.screen_mail_compose_reply) + " (+$replyAllCount)", onClick = { onReply(true) })
            }
            Button(text = stringResource(R.string.screen_mail_compose_forward), onClick = onForward)
        }
    }
}

/** The HTML body in a WebView that runs no script and loads no remote images until asked. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun HtmlBody(html: String) {
    // showImages lives only in this composition, so images are blocked again whenever the block is
    // composed afresh, e.g. after scrolling out of the lazy list and back.
    var showImages by remember { mutableStateOf(false) }
    // The tap target is shown only while images are blocked; tapping flips showImages, which
    // removes it and triggers the update block below.
    if (!showImages) {
        Row(modifier = Modifier.clickable { showImages = true }) { MailThreadViewLambdas.`lambda$-2088859206`() }
    }
    // The factory builds the WebView and loads the HTML once. update runs right after the factory
    // and again whenever showImages changes, so network images start blocked and are unblocked on
    // tap. The view has a fixed height of 400dp.
    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                settings.javaScriptEnabled = false
                webViewClient = SandboxWebViewClient(ctx)
                // With a null base URL the HTML is loaded from the string with about:blank as its
                // base, so relative URLs in the mail have nothing to resolve against.
                loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            }
        },
        modifier = Modifier.fillMaxWidth().height(400.dp),
        update = { it.settings.blockNetworkImage = !showImages },
    )
}
