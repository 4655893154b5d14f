package io.element.android.features.home.impl.findme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch

/** Hosts around the viewport, and my stay requests as host (incoming) and as guest, each paged. */
@Composable
fun FindMeHostsContent(
    state: FindMeHostsState,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMoreHosts: () -> Unit,
    onLoadMoreRequests: () -> Unit,
    onAuthorStayRequest: suspend (FindMeStayDraft) -> Boolean,
    onApplyToHost: (FindMeStayRequest, Boolean) -> Unit,
    onStayDmHost: (FindMeHost, String) -> Unit,
    onDismissNotice: () -> Unit,
    modifier: Modifier = Modifier,
) {
    when (state) {
        FindMeHostsState.Loading -> FindMeLoadingState()
        FindMeHostsState.SignedOut -> FindMeMessageState(stringResource(R.string.screen_findme_signed_out))
        is FindMeHostsState.Failed -> FindMeMessageState(stringResource(R.string.screen_findme_hosts_error), stringResource(R.string.action_retry), onRetry)
        is FindMeHostsState.Loaded -> {
            var requesting by remember { mutableStateOf<FindMeHost?>(null) }
            var messaging by remember { mutableStateOf<FindMeHost?>(null) }
            val listState = rememberLazyListState()
            FindMeLoadMoreEffect(listState, state.hostsNextCursor != null, state.loadingMoreHosts, state.loadMoreHostsFailed, onLoadMoreHosts)
            Column(modifier.fillMaxSize()) {
                state.notice?.let { FindMeNoticeBanner(it, onDismissNotice) }
                PullToRefreshBox(isRefreshing = state.refreshing, onRefresh = onRefresh, modifier = Modifier.weight(1f).fillMaxWidth()) {
                    LazyColumn(Modifier.fillMaxSize(), listState, PaddingValues(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        item(key = "incoming") { FindMeSectionTitle(stringResource(R.string.screen_findme_hosts_incoming)) }
                        if (state.asHost.isEmpty()) item(key = "incomingEmpty") { FindMeEmptyText(stringResource(R.string.screen_findme_hosts_requests_empty)) }
                        items(state.asHost, key = { "h" + it.id }) { RequestCard(it, onRespond = { accept -> onApplyToHost(it, accept) }) }
                        item(key = "mine") { FindMeSectionTitle(stringResource(R.string.screen_findme_hosts_my_requests)) }
                        if (state.asGuest.isEmpty()) item(key = "mineEmpty") { FindMeEmptyText(stringResource(R.string.screen_findme_hosts_requests_empty)) }
                        items(state.asGuest, key = { "g" + it.id }) { RequestCard(it, onRespond = null) }
                        if (state.requestsNextCursor != null || state.loadingMoreRequests || state.loadMoreRequestsFailed) {
                            item(key = "moreRequests") { FindMeLoadMoreRow(state.loadingMoreRequests, state.loadMoreRequestsFailed, onLoadMoreRequests) }
                        }
                        item(key = "near") { FindMeSectionTitle(stringResource(R.string.screen_findme_hosts_near_you)) }
                        if (state.hosts.isEmpty()) item(key = "hostsEmpty") { FindMeEmptyMessage(R.string.screen_findme_hosts_empty) }
                        items(state.hosts, key = { it.id }) { HostCard(it, onRequest = { requesting = it }, onMessage = { messaging = it }) }
                        if (state.hostsNextCursor != null || state.loadingMoreHosts || state.loadMoreHostsFailed) {
                            item(key = "moreHosts") { FindMeLoadMoreRow(state.loadingMoreHosts, state.loadMoreHostsFailed, onLoadMoreHosts) }
                        }
                    }
                }
            }
            requesting?.let { StaySheet(it, onAuthorStayRequest, onClose = { requesting = null }) }
            messaging?.let { host -> MessageHostSheet(onSend = { body -> messaging = null; onStayDmHost(host, body) }, onClose = { messaging = null }) }
        }
    }
}

@Composable
private fun HostCard(host: FindMeHost, onRequest: () -> Unit, onMessage: () -> Unit) {
    Surface(Modifier.fillMaxWidth(), color = ElementTheme.colors.bgSubtleSecondary) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(host.user?.label ?: host.id, Modifier.weight(1f), style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary, maxLines = 1)
                FindMeStatusPill(findMeAvailabilityLabel(host.availability), accent = host.isAvailable)
                FindMePriceChip(host.price)
            }
            Text(
                listOfNotNull(host.offerTypes.joinToString(", ").ifEmpty { null }, host.distanceKm?.let(::formatFindMeDistance)).joinToString(" · "),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
            host.description?.let { Text(it, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textPrimary) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (host.isAvailable) {
                    Button(stringResource(R.string.screen_findme_request_stay), onRequest, size = ButtonSize.Medium)
                } else {
                    FindMeEmptyText(stringResource(R.string.screen_findme_host_unavailable))
                }
                OutlinedButton(stringResource(R.string.screen_findme_hosts_message_host), onMessage, size = ButtonSize.Medium)
            }
        }
    }
}

/** A stay request; [onRespond] is the host's accept/decline, offered while it is pending. */
@Composable
private fun RequestCard(request: FindMeStayRequest, onRespond: ((Boolean) -> Unit)?) {
    Surface(Modifier.fillMaxWidth(), color = ElementTheme.colors.bgSubtleSecondary) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(request.counterpart?.label ?: "—", Modifier.weight(1f), style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary)
                FindMeStatusPill(findMeRequestStatusLabel(request.status), accent = request.isPending())
            }
            Text(
                listOfNotNull(request.offerType, request.dates?.replace("/", " → "), request.units?.toString()).joinToString(" · "),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
            request.message?.let { Text(it, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textPrimary) }
            if (onRespond != null && request.isPending()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(stringResource(R.string.screen_findme_request_accept), { onRespond(true) }, size = ButtonSize.Medium)
                    OutlinedButton(stringResource(R.string.screen_findme_request_decline), { onRespond(false) }, destructive = true, size = ButtonSize.Medium)
                }
            }
        }
    }
}

/** Request a stay: dates as yyyy-mm-dd, the count and a note. */
@Composable
private fun StaySheet(host: FindMeHost, onSubmit: suspend (FindMeStayDraft) -> Boolean, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    var start by remember { mutableStateOf("") }
    var end by remember { mutableStateOf("") }
    var units by remember { mutableStateOf("1") }
    var message by remember { mutableStateOf("") }
    var invalid by remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onClose, skipPartiallyExpanded = true) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp).padding(bottom = 32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.screen_findme_request_title), style = ElementTheme.typography.fontHeadingMdBold, color = ElementTheme.colors.textPrimary)
            FilledTextField(start, { start = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.screen_findme_request_field_start)) }, maxLines = 1)
            FilledTextField(end, { end = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.screen_findme_request_field_end)) }, maxLines = 1)
            FilledTextField(units, { units = it.filter(Char::isDigit) }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.screen_findme_request_field_units)) }, maxLines = 1)
            FilledTextField(message, { message = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.screen_findme_request_field_message)) })
            if (invalid) Text(stringResource(R.string.screen_findme_request_invalid), style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textCriticalPrimary)
            Button(
                text = stringResource(R.string.screen_findme_request_submit),
                onClick = {
                    val count = units.toIntOrNull()
                    // ISO dates compare as text, so the end may not come before the start.
                    invalid = !DATE.matches(start) || !DATE.matches(end) || end < start || count == null || count <= 0
                    if (!invalid) {
                        val draft = FindMeStayDraft(host.id, host.offerTypes.firstOrNull() ?: "stay", start, end, count!!, message.trim())
                        scope.launch { if (onSubmit(draft)) onClose() }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun MessageHostSheet(onSend: (String) -> Unit, onClose: () -> Unit) {
    var body by remember { mutableStateOf("") }
    ModalBottomSheet(onDismissRequest = onClose) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 32.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            FilledTextField(body, { body = it }, Modifier.fillMaxWidth(), placeholder = { Text(stringResource(R.string.screen_findme_message_hint)) })
            Button(stringResource(R.string.screen_findme_send), { onSend(body) }, Modifier.fillMaxWidth())
        }
    }
}

private val DATE = Regex("""\d{4}-\d{2}-\d{2}""")

@PreviewsDayNight
@Composable
internal fun FindMeHostsContentPreview(@PreviewParameter(FindMeHostsStateProvider::class) state: FindMeHostsState) = ElementPreview {
    FindMeHostsContent(state, {}, {}, {}, {}, { true }, { _, _ -> }, { _, _ -> }, {})
}
