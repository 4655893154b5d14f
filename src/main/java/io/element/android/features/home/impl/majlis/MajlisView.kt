/*
 * Renders the Majlis screen, with three tabs for hubs, proposals and voices. MajlisView is the
 * stateful entry point: it keeps the selected tab and the nominating flag across configuration
 * changes and collects the controller's three state flows. It also starts each tab's first load,
 * routes the system back press and turns user actions into calls on the controller or on a job
 * built around it. MajlisContent draws purely from a MajlisPreviewSnapshot and a MajlisActions
 * bundle, so previews can drive it with the no-op defaults. The tab views share Stream for their
 * loading, signed-out, error and pull-to-refresh states, plus small card and text helpers at the
 * end.
 */
package io.element.android.features.home.impl.majlis

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.R as DesignSystemR
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.ui.strings.R
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The Majlis: federation hubs (detail, join), governance proposals (filter, detail, endorse,
 * quadratic vote) and the Voices chamber (support, nominate), over one [MajlisController].
 */
@Composable
fun MajlisView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: MajlisService = rememberHisnMajlisService(),
    controller: MajlisController = remember(service) { MajlisController(service) },
) {
    // rememberSaveable keeps the open tab and an open nomination form across rotation; the hub and
    // proposal sheets come from the controller's states instead.
    var tab by rememberSaveable { mutableStateOf(MajlisTab.Hubs) }
    var nominating by rememberSaveable { mutableStateOf(false) }
    // Each collected value recomposes the screen whenever the controller's flow emits.
    val hubs by controller.hubs.collectAsState()
    val governance by controller.governance.collectAsState()
    val voices by controller.voices.collectAsState()
    val scope = rememberCoroutineScope()
    // Back closes what is open on the current tab first, then leaves the wing.
    BackHandler {
        when {
            // The as? casts treat any state other than Loaded as having no sheet, so back on a hub
            // list that is still loading leaves the screen.
            tab == MajlisTab.Hubs && (hubs as? HubsState.Loaded)?.sheet != null -> controller.closeHub()
            tab == MajlisTab.Governance && (governance as? GovernanceState.Loaded)?.sheet != null -> controller.closeProposal()
            tab == MajlisTab.Voices && nominating -> nominating = false
            else -> onBack()
        }
    }
    // Keyed only on controller, so hubs load once when the screen opens, whatever tab was
    // restored; this is why the Hubs branch of the next effect does nothing.
    LaunchedEffect(controller) { LoadHubsJobA(controller).run() }
    // Each tab loads on its first visit.
    LaunchedEffect(controller, tab) {
        when (tab) {
            // Reads the flow's current value at effect time and loads only while that state is
            // still Loading, so a tab that ended Failed or Loaded is not reloaded by revisiting
            // it, only by retry or refresh; a change of tab restarts this effect, cancelling a
            // load still suspended in it.
            MajlisTab.Governance -> if (controller.governance.value == GovernanceState.Loading) LoadProposalsJob(controller).run()
            MajlisTab.Voices -> if (controller.voices.value == VoicesState.Loading) LoadVoicesJobA(controller).run()
            MajlisTab.Hubs -> Unit
        }
    }
    // The snapshot is rebuilt from the current values on every recomposition. onNominate is passed
    // through as a suspend function because NominateForm launches it itself and needs its outcome;
    // onSelectTab, closeHub and closeProposal run directly, and every other action is launched in
    // scope, so leaving composition cancels it.
    MajlisContent(
        snapshot = MajlisPreviewSnapshot(tab, hubs, governance, voices),
        onBack = onBack,
        actions = MajlisActions(
            onSelectTab = { tab = it },
            onRetry = {
                scope.launch {
                    // Retry for Hubs and Voices uses LoadHubsJobB and LoadVoicesJobB rather than
                    // the A jobs used for the first load; Governance retries with the same
                    // LoadProposalsJob as its first load.
                    when (it) {
                        MajlisTab.Hubs -> LoadHubsJobB(controller).run()
                        MajlisTab.Governance -> LoadProposalsJob(controller).run()
                        MajlisTab.Voices -> LoadVoicesJobB(controller).run()
                    }
                }
            },
            onRefresh = {
                scope.launch {
                    // Governance refreshes through the controller directly; the other two tabs go
                    // through their refresh jobs.
                    when (it) {
                        MajlisTab.Hubs -> RefreshHubsJob(controller).run()
                        MajlisTab.Governance -> controller.refreshProposals()
                        MajlisTab.Voices -> RefreshVoicesJob(controller).run()
                    }
                }
            },
            onOpenHub = { scope.launch { OpenHubJob(controller, it).run() } },
            onCloseHub = controller::closeHub,
            onJoinHub = { scope.launch { controller.joinHub(it) } },
            onSelectFilter = { scope.launch { controller.selectFilter(it) } },
            onOpenProposal = { scope.launch { controller.openProposal(it) } },
            onCloseProposal = controller::closeProposal,
            onEndorse = { scope.launch { EndorseProposalJob(controller, it).run() } },
            onVote = { id, choice, votes -> scope.launch { VoteProposalJob(controller, id, choice, votes).run() } },
            onToggleVoiceVote = { scope.launch { ToggleVoiceVoteJob(controller, it).run() } },
            onNominate = { name, field, bio, photoUrl, links -> controller.nominateVoice(name, field, bio, photoUrl, links) },
        ),
        nominating = nominating,
        onNominating = { nominating = it },
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

/** Builds the [MajlisService] (`HisnMajlis.default`) for the current context. */
@Composable
internal fun rememberHisnMajlisService(): MajlisService {
    val context = LocalContext.current
    // Keyed on the context, so a new context builds a new service; when MajlisView uses this
    // default, its controller is keyed on the service and is rebuilt as well.
    return remember(context) { HisnMajlis.default(context) }
}

/** What the Majlis screen can ask for; the defaults do nothing (previews). */
class MajlisActions(
    val onSelectTab: (MajlisTab) -> Unit = {},
    val onRetry: (MajlisTab) -> Unit = {},
    val onRefresh: (MajlisTab) -> Unit = {},
    val onOpenHub: (String) -> Unit = {},
    val onCloseHub: () -> Unit = {},
    val onJoinHub: (String) -> Unit = {},
    val onSelectFilter: (MajlisProposalFilter) -> Unit = {},
    val onOpenProposal: (String) -> Unit = {},
    val onCloseProposal: () -> Unit = {},
    val onEndorse: (String) -> Unit = {},
    val onVote: (id: String, choice: String, votes: Int) -> Unit = { _, _, _ -> },
    val onToggleVoiceVote: (String) -> Unit = {},
    val onNominate: suspend (String, String, String, String?, List<MajlisVoiceLink>) -> MajlisNominateOutcome =
        { _, _, _, _, _ -> MajlisNominateOutcome.Failed("preview") },
)

/** Stateless, preview-friendly body: header, tabs, and the selected tab's list, detail or form. */
@Composable
fun MajlisContent(
    snapshot: MajlisPreviewSnapshot,
    onBack: () -> Unit,
    actions: MajlisActions,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    nominating: Boolean = false,
    onNominating: (Boolean) -> Unit = {},
) {
    Column(modifier = modifier.fillMaxSize().padding(contentPadding)) {
        // A sheet counts only on its own tab: an open hub sheet is ignored while Governance is
        // shown and shows again on return to Hubs, since the hubs state still holds it.
        val hubSheet = (snapshot.hubs as? HubsState.Loaded)?.sheet.takeIf { snapshot.tab == MajlisTab.Hubs }
        val proposalSheet = (snapshot.governance as? GovernanceState.Loaded)?.sheet.takeIf { snapshot.tab == MajlisTab.Governance }
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // The header button follows the same order as MajlisView's BackHandler: close a hub
            // sheet, close a proposal sheet, close the nomination form, otherwise leave the
            // screen.
            when {
                hubSheet != null -> IconButton(onClick = actions.onCloseHub, content = ComposableSingletonsMajlisView.`lambda$118569004`)
                proposalSheet != null -> IconButton(onClick = actions.onCloseProposal, content = ComposableSingletonsMajlisView.`lambda$118569004`)
                snapshot.tab == MajlisTab.Voices && nominating ->
                    IconButton(onClick = { onNominating(false) }, content = ComposableSingletonsMajlisView.`lambda$118569004`)
                else -> IconButton(onClick = onBack) {
                    Icon(imageVector = CompoundIcons.ArrowLeft(), contentDescription = stringResource(R.string.action_back))
                }
            }
            Icon(
                resourceId = DesignSystemR.drawable.ic_wing_majlis,
                contentDescription = null,
                tint = ElementTheme.colors.iconAccentPrimary,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.screen_majlis_title), style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
        }
        Row(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One Choice per MajlisTab entry, in declaration order; the selected tab is drawn as a
            // filled button.
            MajlisTab.entries.forEach { tab ->
                val label = stringResource(
                    when (tab) {
                        MajlisTab.Hubs -> R.string.screen_majlis_tab_hubs
                        MajlisTab.Governance -> R.string.screen_majlis_tab_governance
                        MajlisTab.Voices -> R.string.screen_majlis_tab_voices
                    },
                )
                Choice(label, tab == snapshot.tab) { actions.onSelectTab(tab) }
            }
        }
        // weight(1f) gives the tab body all the height left under the header and the tab row.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (snapshot.tab) {
                MajlisTab.Hubs -> if (hubSheet != null) HubDetail(hubSheet, actions) else Hubs(snapshot.hubs, actions)
                MajlisTab.Governance -> if (proposalSheet != null) ProposalDetail(proposalSheet, actions) else Governance(snapshot.governance, actions)
                // While nominating, the form replaces the voices list; the form's onDone and the
                // list's nominate button flip the flag through onNominating.
                MajlisTab.Voices -> if (nominating) NominateForm(actions.onNominate) { onNominating(false) } else Voices(snapshot.voices, actions) { onNominating(true) }
            }
        }
    }
}

// ── Hubs ──────────────────────────────────────────────────────────────────────────────────────

@Composable
private fun Hubs(state: HubsState, actions: MajlisActions) = Stream(
    loading = state == HubsState.Loading,
    signedOut = state == HubsState.SignedOut,
    failed = state is HubsState.Failed,
    errorRes = R.string.screen_majlis_error_hubs,
    refreshing = (state as? HubsState.Loaded)?.refreshing == true,
    onRetry = { actions.onRetry(MajlisTab.Hubs) },
    onRefresh = { actions.onRefresh(MajlisTab.Hubs) },
) {
    // Stream invokes this builder only when none of loading, signed out and failed holds, so the
    // cast assumes the state is Loaded in that case.
    val hubs = (state as HubsState.Loaded).hubs
    if (hubs.isEmpty()) item(key = "empty", content = ComposableSingletonsMajlisView.`lambda$2048677212`)
    // Keying by slug keeps each item's identity across refreshes.
    items(hubs, key = { it.slug }) { hub ->
        Card(onClick = { actions.onOpenHub(hub.slug) }) {
            Text(hub.name, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
            // The city is joined with the country, falling back to the region when the country is
            // null, and missing parts are dropped: a city "C" with no country and region "R" gives
            // "C, R".
            Secondary(listOfNotNull(hub.city, hub.country ?: hub.region).joinToString(", "))
            // A negative member count is shown as 0.
            Secondary(stringResource(R.string.screen_majlis_hub_members, hub.memberCount.coerceAtLeast(0)))
            MembershipBadge(hub.myMembership)
        }
    }
}

/**
 * Only ACTIVE and PENDING memberships get a badge; NONE and UNKNOWN draw nothing.
 */
@Composable
private fun MembershipBadge(membership: MajlisMembership) {
    when (membership) {
        MajlisMembership.ACTIVE -> Accent(stringResource(R.string.screen_majlis_hub_member))
        MajlisMembership.PENDING -> Accent(stringResource(R.string.screen_majlis_hub_pending))
        MajlisMembership.NONE, MajlisMembership.UNKNOWN -> Unit
    }
}

@Composable
private fun HubDetail(sheet: HubSheet, actions: MajlisActions) {
    when (sheet) {
        is HubSheet.Loading -> Loading()
        is HubSheet.Failed -> Message(stringResource(R.string.screen_majlis_hub_detail_failed)) {
            // Retry reopens the same hub by its slug.
            Button(text = stringResource(R.string.action_retry), onClick = { actions.onOpenHub(sheet.slug) })
        }
        is HubSheet.Loaded -> Detail {
            val hub = sheet.detail.hub
            Text(hub.name, style = ElementTheme.typography.fontHeadingSmMedium, color = ElementTheme.colors.textPrimary)
            Secondary(listOfNotNull(hub.city, hub.country ?: hub.region).joinToString(", "))
            Body(hub.description ?: stringResource(R.string.screen_majlis_hub_no_description))
            Secondary(stringResource(R.string.screen_majlis_hub_members, hub.memberCount.coerceAtLeast(0)))
            // The founded line appears only when the detail carries a date.
            sheet.detail.foundedAt?.let { Secondary(stringResource(R.string.screen_majlis_hub_founded, formatDate(it))) }
            // A missing join policy shows the unknown-policy text instead.
            Secondary(hub.joinPolicy?.let { stringResource(R.string.screen_majlis_hub_join_policy, it) } ?: stringResource(R.string.screen_majlis_hub_join_policy_unknown))
            if (hub.languages.isNotEmpty()) Secondary(hub.languages.joinToString(" · "))
            // Members and pending members see the badge instead of a button; NONE and UNKNOWN get
            // the join button, whose label and spinner follow sheet.joining.
            when (sheet.detail.membershipStatus) {
                MajlisMembership.ACTIVE, MajlisMembership.PENDING -> MembershipBadge(sheet.detail.membershipStatus)
                MajlisMembership.NONE, MajlisMembership.UNKNOWN -> Button(
                    text = stringResource(if (sheet.joining) R.string.screen_majlis_hub_joining else R.string.screen_majlis_hub_join),
                    onClick = { actions.onJoinHub(hub.slug) },
                    showProgress = sheet.joining,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Each join error maps to its own message, shown under the join button.
            sheet.joinError?.let {
                Critical(
                    stringResource(
                        when (it) {
                            HubJoinError.Removed -> R.string.screen_majlis_hub_join_removed
                            HubJoinError.NotActive -> R.string.screen_majlis_hub_join_not_active
                            HubJoinError.Failed -> R.string.screen_majlis_hub_join_failed
                        },
                    ),
                )
            }
        }
    }
}

// ── Governance ────────────────────────────────────────────────────────────────────────────────

@Composable
private fun Governance(state: GovernanceState, actions: MajlisActions) = Column {
    // The filter chips appear only when proposals are Loaded, so they vanish while loading, when
    // signed out or after a failure; they sit above the Stream in the same Column.
    if (state is GovernanceState.Loaded) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MajlisProposalFilter.entries.forEach { filter ->
                val label = stringResource(
                    when (filter) {
                        MajlisProposalFilter.ALL -> R.string.screen_majlis_filter_all
                        MajlisProposalFilter.VOTING -> R.string.screen_majlis_filter_voting
                        MajlisProposalFilter.OPEN -> R.string.screen_majlis_filter_open
                    },
                )
                Choice(label, filter == state.filter) { actions.onSelectFilter(filter) }
            }
        }
    }
    Stream(
        loading = state == GovernanceState.Loading,
        signedOut = state == GovernanceState.SignedOut,
        failed = state is GovernanceState.Failed,
        errorRes = R.string.screen_majlis_error_governance,
        refreshing = (state as? GovernanceState.Loaded)?.refreshing == true,
        onRetry = { actions.onRetry(MajlisTab.Governance) },
        onRefresh = { actions.onRefresh(MajlisTab.Governance) },
    ) {
        // Same as for hubs: Stream runs this builder only once the state is none of Loading,
        // SignedOut or Failed.
        val proposals = (state as GovernanceState.Loaded).proposals
        if (proposals.isEmpty()) item(key = "empty", content = ComposableSingletonsMajlisView.`lambda$-102884530`)
        items(proposals, key = { it.id }) { proposal ->
            Card(onClick = { actions.onOpenProposal(proposal.id) }) {
                // Kind and status are joined with " · ", and a missing one is dropped: kind "k"
                // and status "VOTING" give "k · VOTING".
                Secondary(listOfNotNull(proposal.kind, proposal.status).joinToString(" · "))
                Text(proposal.title, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
                proposal.summary?.let { Body(it, maxLines = 2) }
                ProposalFacts(proposal.endorsements, proposal.tally, proposal.closesAt, proposal.myVote)
            }
        }
    }
}

@Composable
private fun ProposalFacts(endorsements: MajlisEndorsements?, tally: MajlisTally?, closesAt: Long?, myVote: MajlisVote?) {
    // Each fact line appears only when its value is present; endorsements show the count against
    // the quorum.
    endorsements?.let { Secondary(stringResource(R.string.screen_majlis_endorsements, it.count, it.quorum)) }
    tally?.let { Secondary(stringResource(R.string.screen_majlis_tally, it.yes, it.no)) }
    closesAt?.let { Secondary(stringResource(R.string.screen_majlis_closes, formatDate(it))) }
    myVote?.let { Accent(stringResource(R.string.screen_majlis_my_vote, voteChoiceLabel(it.choice), it.votes)) }
}

/**
 * Only the exact string "no" gets the No label; any other choice, including "NO", is labelled Yes.
 */
@Composable
private fun voteChoiceLabel(choice: String) =
    if (choice == CHOICE_NO) stringResource(R.string.screen_majlis_vote_no) else stringResource(R.string.screen_majlis_vote_yes)

@Composable
private fun ProposalDetail(sheet: ProposalSheet, actions: MajlisActions) {
    when (sheet) {
        is ProposalSheet.Loading -> Loading()
        // NotFound offers no retry, unlike Failed, which reopens the same id.
        ProposalSheet.NotFound -> Message(stringResource(R.string.screen_majlis_proposal_not_found))
        is ProposalSheet.Failed -> Message(stringResource(R.string.screen_majlis_proposal_detail_failed)) {
            Button(text = stringResource(R.string.action_retry), onClick = { actions.onOpenProposal(sheet.id) })
        }
        is ProposalSheet.Loaded -> Detail {
            val detail = sheet.detail
            val proposal = detail.proposal
            Secondary(listOfNotNull(proposal.kind, proposal.status).joinToString(" · "))
            Text(proposal.title, style = ElementTheme.typography.fontHeadingSmMedium, color = ElementTheme.colors.textPrimary)
            // The body falls back to the proposal summary, then to an empty string.
            Body(detail.body ?: proposal.summary.orEmpty())
            if (detail.charterRefs.isNotEmpty()) Secondary(detail.charterRefs.joinToString(" · "))
            ProposalFacts(detail.endorsements, detail.tally, proposal.closesAt, detail.myVote)
            // Endorse is disabled once endorsed and while sheet.acting is true.
            OutlinedButton(
                text = stringResource(if (detail.endorsed) R.string.screen_majlis_endorsed else R.string.screen_majlis_endorse),
                onClick = { actions.onEndorse(proposal.id) },
                enabled = !detail.endorsed && !sheet.acting,
                size = ButtonSize.Medium,
            )
            // The vote form appears only when the status is exactly "VOTING".
            if (proposal.status == STATUS_VOTING) VoteForm(sheet) { choice, votes -> actions.onVote(proposal.id, choice, votes) }
            // The credits spent on the last vote show once the sheet reports them.
            sheet.lastCreditsSpent?.let { Accent(stringResource(R.string.screen_majlis_vote_spent, it)) }
            // Each vote error maps to its own message.
            sheet.voteError?.let {
                Critical(
                    stringResource(
                        when (it) {
                            VoteError.Forbidden -> R.string.screen_majlis_vote_forbidden
                            VoteError.VotingClosed -> R.string.screen_majlis_vote_closed
                            VoteError.Failed -> R.string.screen_majlis_vote_failed
                        },
                    ),
                )
            }
        }
    }
}

/** Yes or no, 1 to [MAX_VOTES] votes; a vote of n costs n² credits. */
@Composable
private fun VoteForm(sheet: ProposalSheet.Loaded, onVote: (String, Int) -> Unit) {
    // The form starts from the user's existing vote, if any, else Yes with 1 vote, and keeps the
    // edits across configuration changes.
    var choice by rememberSaveable { mutableStateOf(sheet.detail.myVote?.choice ?: CHOICE_YES) }
    var votes by rememberSaveable { mutableIntStateOf(sheet.detail.myVote?.votes ?: 1) }
    Text(stringResource(R.string.screen_majlis_vote_title), style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Choice(stringResource(R.string.screen_majlis_vote_yes), choice == CHOICE_YES) { choice = CHOICE_YES }
        Choice(stringResource(R.string.screen_majlis_vote_no), choice == CHOICE_NO) { choice = CHOICE_NO }
    }
    // One box per count from 1 to MAX_VOTES; tapping a box sets votes, and the selected box is
    // drawn in the accent colour.
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        (1..MAX_VOTES).forEach { n ->
            val shape = remember { TashabookChamferShape(6.dp) }
            Box(
                Modifier.size(36.dp).clip(shape)
                    .background(if (n == votes) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.bgSubtleSecondary)
                    .clickable { votes = n },
                contentAlignment = Alignment.Center,
            ) {
                Text(n.toString(), style = ElementTheme.typography.fontBodyMdMedium, color = if (n == votes) ElementTheme.colors.iconOnSolidPrimary else ElementTheme.colors.textPrimary)
            }
        }
    }
    // Shows the vote count and its square cost: 3 votes show 9 credits, and the maximum of 7 shows
    // 49.
    Secondary(stringResource(R.string.screen_majlis_vote_weight, votes, votes * votes))
    // The remaining voice budget is shown only when the detail carries one.
    sheet.detail.voiceBudget?.let { Secondary(stringResource(R.string.screen_majlis_vote_budget, it)) }
    // Casts the current choice and count, showing a spinner while the sheet is acting.
    Button(
        text = stringResource(R.string.screen_majlis_vote_cast),
        onClick = { onVote(choice, votes) },
        showProgress = sheet.acting,
        modifier = Modifier.fillMaxWidth(),
    )
}

// ── Voices ────────────────────────────────────────────────────────────────────────────────────

@Composable
private fun Voices(state: VoicesState, actions: MajlisActions, onNominate: () -> Unit) = Column {
    // Giving Stream weight(1f) leaves room for the nominate button below it at the bottom of the
    // Column.
    Stream(
        loading = state == VoicesState.Loading,
        signedOut = state == VoicesState.SignedOut,
        failed = state is VoicesState.Failed,
        errorRes = R.string.screen_majlis_error_voices,
        refreshing = (state as? VoicesState.Loaded)?.refreshing == true,
        onRetry = { actions.onRetry(MajlisTab.Voices) },
        onRefresh = { actions.onRefresh(MajlisTab.Voices) },
        modifier = Modifier.weight(1f),
    ) {
        val loaded = state as VoicesState.Loaded
        val voices = loaded.voices
        // The panel and the nominees each get a title item and, when their list is empty, an
        // empty-state item.
        item(key = "panel-title", content = ComposableSingletonsMajlisView.`lambda$-1598083656`)
        if (voices.panel.isEmpty()) item(key = "panel-empty", content = ComposableSingletonsMajlisView.`lambda$-794053891`)
        // Keys are prefixed with "panel-" or "nominee-" so that the same id in both lists does not
        // collide, since LazyColumn keys must be unique.
        items(voices.panel, key = { "panel-" + it.id }) { VoiceCard(it, voices.threshold, loaded.voteInFlightId, actions) }
        item(key = "nominees-title", content = ComposableSingletonsMajlisView.`lambda$1440405921`)
        if (voices.nominees.isEmpty()) item(key = "nominees-empty", content = ComposableSingletonsMajlisView.`lambda$1018896806`)
        items(voices.nominees, key = { "nominee-" + it.id }) { VoiceCard(it, voices.threshold, loaded.voteInFlightId, actions) }
    }
    // The nominate button shows only once voices are Loaded.
    if (state is VoicesState.Loaded) {
        Button(
            text = stringResource(R.string.screen_majlis_nominate),
            onClick = onNominate,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        )
    }
}

@Composable
private fun VoiceCard(voice: MajlisVoice, threshold: Int, voteInFlightId: String?, actions: MajlisActions) {
    Card {
        Text(voice.name, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
        Secondary(voice.field)
        voice.bio?.let { Body(it, maxLines = 3) }
        // Each link is shown as "label: url".
        voice.links.forEach { Text("${it.label}: ${it.url}", style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textLinkExternal) }
        (voice.proposerDisplayName ?: voice.proposerHandle)?.let { Secondary(stringResource(R.string.screen_majlis_voice_proposed_by, it)) }
        Secondary(stringResource(R.string.screen_majlis_voice_votes, voice.voteCount))
        // The progress bar shows only for status "PROPOSED" with a positive threshold, which
        // avoids dividing by zero; 3 votes against a threshold of 10 give 0.3, and 12 are clamped
        // to 1.
        if (voice.status == STATUS_PROPOSED && threshold > 0) {
            LinearProgressIndicator(progress = { (voice.voteCount.toFloat() / threshold).coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
            Secondary(stringResource(R.string.screen_majlis_voice_progress, voice.voteCount, threshold))
        }
        // The accessibility description names the voice, so each card's vote button is announced
        // distinctly.
        val a11y = stringResource(R.string.a11y_majlis_voice_vote, voice.name)
        val label = stringResource(if (voice.hasVoted) R.string.screen_majlis_voice_voted else R.string.screen_majlis_voice_vote)
        val modifier = Modifier.semantics { contentDescription = a11y }
        // A voice already voted for gets a filled button, otherwise an outlined one; both send the
        // same toggle action, and the spinner shows on the card whose id equals voteInFlightId.
        if (voice.hasVoted) {
            Button(text = label, onClick = { actions.onToggleVoiceVote(voice.id) }, showProgress = voteInFlightId == voice.id, size = ButtonSize.Medium, modifier = modifier)
        } else {
            OutlinedButton(text = label, onClick = { actions.onToggleVoiceVote(voice.id) }, showProgress = voteInFlightId == voice.id, size = ButtonSize.Medium, modifier = modifier)
        }
    }
}

/** Name, field, bio, photo URL and up to [MAX_LINKS] labelled links; one empty link row more than filled. */
@Composable
private fun NominateForm(
    onNominate: suspend (String, String, String, String?, List<MajlisVoiceLink>) -> MajlisNominateOutcome,
    onDone: () -> Unit,
) {
    // The four text fields are saved across configuration changes; the links, the submitting flag
    // and the error are only remembered.
    var name by rememberSaveable { mutableStateOf("") }
    var field by rememberSaveable { mutableStateOf("") }
    var bio by rememberSaveable { mutableStateOf("") }
    var photo by rememberSaveable { mutableStateOf("") }
    // The links start as one row with an empty label and an empty URL.
    val links = remember { mutableStateListOf("" to "") }
    var submitting by remember { mutableStateOf(false) }
    var errorRes by remember { mutableStateOf<Int?>(null) }
    val scope = rememberCoroutineScope()
    Detail {
        TextField(value = name, onValueChange = { name = it }, placeholder = stringResource(R.string.screen_majlis_nominate_name), singleLine = true, modifier = Modifier.fillMaxWidth())
        TextField(value = field, onValueChange = { field = it }, placeholder = stringResource(R.string.screen_majlis_nominate_field), singleLine = true, modifier = Modifier.fillMaxWidth())
        TextField(value = bio, onValueChange = { bio = it }, placeholder = stringResource(R.string.screen_majlis_nominate_bio), modifier = Modifier.fillMaxWidth())
        TextField(value = photo, onValueChange = { photo = it }, placeholder = stringResource(R.string.screen_majlis_nominate_photo), singleLine = true, modifier = Modifier.fillMaxWidth())
        // Each row edits its own pair in place by index.
        links.forEachIndexed { i, (label, url) ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextField(value = label, onValueChange = { links[i] = it to url }, placeholder = stringResource(R.string.screen_majlis_nominate_link_label), singleLine = true, modifier = Modifier.weight(1f))
                // Typing a non-blank URL into the last row adds an empty row while there are fewer
                // than MAX_LINKS rows: with four rows, typing in the fourth adds a fifth, and
                // typing in the fifth adds none. Label edits never add rows, and rows are never
                // removed.
                TextField(
                    value = url,
                    onValueChange = {
                        links[i] = label to it
                        if (i == links.lastIndex && it.isNotBlank() && links.size < MAX_LINKS) links.add("" to "")
                    },
                    placeholder = stringResource(R.string.screen_majlis_nominate_link_url),
                    singleLine = true,
                    modifier = Modifier.weight(2f),
                )
            }
        }
        errorRes?.let { Critical(stringResource(it)) }
        Button(
            text = stringResource(if (submitting) R.string.screen_majlis_nominate_submitting else R.string.screen_majlis_nominate_submit),
            showProgress = submitting,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                if (name.isBlank() || field.isBlank()) {
                    // Name and field are required; a blank one shows the missing-fields message
                    // without calling onNominate.
                    errorRes = R.string.screen_majlis_nominate_missing
                    return@Button
                }
                submitting = true
                errorRes = null
                scope.launch {
                    // Keeps only rows with a non-blank URL; the label is trimmed and falls back to
                    // the trimmed URL, so (" ", " u ") becomes label "u" and URL "u".
                    val filled = links.filter { it.second.isNotBlank() }.map { (l, u) -> MajlisVoiceLink(l.trim().ifEmpty { u.trim() }, u.trim()) }
                    // A blank photo becomes null, while the bio is sent trimmed even when empty.
                    val outcome = onNominate(name.trim(), field.trim(), bio.trim(), photo.trim().ifEmpty { null }, filled)
                    // submitting is cleared before the outcome is handled, so the button is back
                    // to its normal label whichever outcome arrives.
                    submitting = false
                    when (outcome) {
                        is MajlisNominateOutcome.Nominated -> onDone()
                        MajlisNominateOutcome.DuplicateName -> errorRes = R.string.screen_majlis_nominate_duplicate
                        // BadRequest reuses the missing-fields message; only Nominated closes the
                        // form.
                        MajlisNominateOutcome.BadRequest -> errorRes = R.string.screen_majlis_nominate_missing
                        is MajlisNominateOutcome.Failed -> errorRes = R.string.screen_majlis_nominate_failed
                    }
                }
            },
        )
    }
}

// ── Shared pieces ─────────────────────────────────────────────────────────────────────────────

/** One state stream's body: spinner, signed out, error with retry, or its pull-to-refresh list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Stream(
    loading: Boolean,
    signedOut: Boolean,
    failed: Boolean,
    errorRes: Int,
    refreshing: Boolean,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    // The checks run in order (loading, signed out, failed, then the list), so a loading flag wins
    // over the others. In the list case, PullToRefreshBox shows its indicator while refreshing is
    // true and calls onRefresh when the user pulls.
    when {
        loading -> Loading(modifier)
        signedOut -> Message(stringResource(R.string.screen_majlis_signed_out), modifier)
        failed -> Message(stringResource(errorRes), modifier) { Button(text = stringResource(R.string.action_retry), onClick = onRetry) }
        else -> PullToRefreshBox(isRefreshing = refreshing, onRefresh = onRefresh, modifier = modifier.fillMaxSize()) {
            // The caller's builder fills a padded, spaced LazyColumn.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                content = content,
            )
        }
    }
}

@Composable
private fun Card(onClick: (() -> Unit)? = null, content: @Composable () -> Unit) {
    // The shape is remembered once per card. Clipping before clickable keeps the ripple inside the
    // chamfer, and only cards given an onClick are clickable.
    val shape = remember { TashabookChamferShape(12.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth().clip(shape).then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = shape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) { content() }
    }
}

@Composable
private fun Detail(content: @Composable () -> Unit) {
    // Padding applied after verticalScroll scrolls with the content rather than framing it.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}

@Composable
private fun Choice(text: String, selected: Boolean, onClick: () -> Unit) {
    // The selected option is a filled button, the others outlined.
    if (selected) Button(text = text, onClick = onClick, size = ButtonSize.Medium) else OutlinedButton(text = text, onClick = onClick, size = ButtonSize.Medium)
}

/**
 * The Int.MAX_VALUE default means no line limit, so the ellipsis applies only when a caller passes
 * a smaller maxLines.
 */
@Composable
private fun Body(text: String, maxLines: Int = Int.MAX_VALUE) =
    Text(text, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textPrimary, maxLines = maxLines, overflow = TextOverflow.Ellipsis)

@Composable
private fun Secondary(text: String) = Text(text, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)

@Composable
private fun Accent(text: String) = Text(text, style = ElementTheme.typography.fontBodySmMedium, color = ElementTheme.colors.iconAccentPrimary)

@Composable
private fun Critical(text: String) = Text(text, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textCriticalPrimary)

@Composable
private fun Loading(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable
private fun Message(text: String, modifier: Modifier = Modifier, action: @Composable () -> Unit = {}) {
    Column(
        modifier = modifier.fillMaxSize().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
        Spacer(Modifier.height(16.dp))
        action()
    }
}

/**
 * Formats the date in the device's default locale and time zone at medium length, without a time.
 */
private fun formatDate(epochMs: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(epochMs))

/**
 * These choice strings are passed to onVote and compared exactly.
 */
private const val CHOICE_YES = "yes"
private const val CHOICE_NO = "no"
/**
 * Statuses are compared case-sensitively against these values.
 */
private const val STATUS_VOTING = "VOTING"
private const val STATUS_PROPOSED = "PROPOSED"
/**
 * Caps the vote boxes at 7, so the highest cost is 49 credits.
 */
private const val MAX_VOTES = 7
/**
 * Caps the link rows in NominateForm at 5.
 */
private const val MAX_LINKS = 5

/**
 * Draws MajlisContent in day and night themes for each snapshot from MajlisStateProvider, with the
 * no-op default actions.
 */
@PreviewsDayNight
@Composable
internal fun MajlisContentPreview(@PreviewParameter(MajlisStateProvider::class) snapshot: MajlisPreviewSnapshot) {
    ElementPreview {
        MajlisContent(snapshot = snapshot, onBack = {}, actions = MajlisActions())
    }
}
