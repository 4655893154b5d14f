/*
 * Keeps three independent UI state streams for the Majlis tab (hubs, governance proposals and
 * voices) and moves each one through Loading, Loaded, Failed and SignedOut in response to calls on
 * the injected service. Each public suspend method reads its stream's current value, writes an
 * interim state such as a refreshing flag, a loading sheet or an in-flight marker, and awaits the
 * service. It then re-reads the stream before merging the result, because other calls may have
 * changed it in the meantime. An auth exception from any call replaces only that call's stream
 * with SignedOut. Other exceptions are logged and either keep already-loaded data or become a
 * Failed state or an error on the open sheet. Sheets and load or refresh calls only act once their
 * stream is Loaded.
 */
package io.element.android.features.home.impl.majlis

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.backend.MajlisDuplicateNameException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Holds the Majlis tab's state streams (hubs, governance, voices) and turns
 * [service] calls into state transitions. An auth failure on any call signs
 * the affected stream out.
 */
class MajlisController(
    private val service: MajlisService,
) {
    /**
     * Every stream starts as Loading. Only this class writes the mutable flows, and callers
     * observe the read-only views exposed next to them.
     */
    private val _hubs = MutableStateFlow<HubsState>(HubsState.Loading)
    val hubs: StateFlow<HubsState> = _hubs.asStateFlow()

    private val _governance = MutableStateFlow<GovernanceState>(GovernanceState.Loading)
    val governance: StateFlow<GovernanceState> = _governance.asStateFlow()

    private val _voices = MutableStateFlow<VoicesState>(VoicesState.Loading)
    val voices: StateFlow<VoicesState> = _voices.asStateFlow()

    // --- Hubs ---------------------------------------------------------------

    /** Load the hubs grid on first entry. An auth failure signs Majlis out. */
    suspend fun loadHubs() = refreshHubs(pull = false)

    /** Re-fetch the hubs grid, keeping what's on screen while it refreshes. */
    suspend fun refreshHubs() = refreshHubs(pull = true)

    /**
     * The interim state depends on what is shown. A pull on Loaded data keeps it with refreshing =
     * true, a plain load on Loaded data leaves it unchanged, and any other state shows Loading.
     * For example, a first load from Failed shows Loading and then Loaded or a new Failed.
     */
    private suspend fun refreshHubs(pull: Boolean) {
        val previous = _hubs.value
        _hubs.value = when {
            pull && previous is HubsState.Loaded -> previous.copy(refreshing = true)
            previous is HubsState.Loaded -> previous
            else -> HubsState.Loading
        }
        try {
            // A successful fetch builds a fresh Loaded. That drops any open sheet and clears the
            // refreshing flag.
            val hubs = service.hubs()
            _hubs.value = HubsState.Loaded(hubs = hubs)
        } catch (auth: HisnAuthRequiredException) {
            _hubs.value = HubsState.SignedOut
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis hubs failed to load")
            // The snapshot taken before the call decides the fallback. Hubs that were already
            // loaded stay on screen with refreshing cleared, and anything else becomes Failed,
            // using the exception message when there is one.
            _hubs.value = when (previous) {
                is HubsState.Loaded -> previous.copy(refreshing = false)
                else -> HubsState.Failed(cause.message ?: "The hubs couldn't load just now.")
            }
        }
    }

    /** Open a hub's detail sheet by [slug] and fetch its full panel. */
    suspend fun openHub(slug: String) {
        // A sheet can only open over a loaded grid; in any other state the call does nothing.
        val current = _hubs.value as? HubsState.Loaded ?: return
        val loading = HubSheet.Loading(slug)
        _hubs.value = current.copy(sheet = loading)
        try {
            val detail = service.hubDetail(slug)
            val latest = _hubs.value as? HubsState.Loaded ?: return
            // The check compares identity against this call's own Loading instance. If the sheet
            // was closed, or another hub was opened during the fetch, the sheet is no longer that
            // object and the result is discarded.
            if (latest.sheet !== loading) return
            _hubs.value = latest.copy(sheet = HubSheet.Loaded(detail))
        } catch (auth: HisnAuthRequiredException) {
            _hubs.value = HubsState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis hub detail failed to load")
            // If the stream left Loaded during the call, the Failed sheet is written onto the
            // snapshot taken before the call.
            val latest = _hubs.value as? HubsState.Loaded ?: current
            _hubs.value = latest.copy(sheet = HubSheet.Failed(slug))
        }
    }

    /** Close the hub detail sheet. */
    fun closeHub() {
        val current = _hubs.value as? HubsState.Loaded ?: return
        _hubs.value = current.copy(sheet = null)
    }

    /**
     * Join the open hub. On success the returned `status` is written to the
     * hub in the grid and to the open sheet.
     */
    suspend fun joinHub(slug: String) {
        val current = _hubs.value as? HubsState.Loaded ?: return
        val sheet = current.sheet as? HubSheet.Loaded ?: return
        // While a join is pending, further taps do nothing. Each new attempt also clears any
        // earlier join error.
        if (sheet.joining) return
        _hubs.value = current.copy(sheet = sheet.copy(joining = true, joinError = null))
        try {
            val result = service.joinHub(slug)
            val latest = _hubs.value as? HubsState.Loaded ?: return
            // The returned status replaces myMembership on every grid row whose slug matches,
            // whichever sheet is open now.
            val updatedHubs = latest.hubs.map { if (it.slug == slug) it.copy(myMembership = result.status) else it }
            // The sheet is updated only if it still shows this hub; otherwise the current sheet is
            // kept as it is. For example, joining "a" after switching to "b" updates row "a" in
            // the grid and leaves sheet "b" untouched.
            val updatedSheet = (latest.sheet as? HubSheet.Loaded)?.takeIf { it.detail.hub.slug == slug }?.let { s ->
                s.copy(
                    detail = s.detail.copy(hub = s.detail.hub.copy(myMembership = result.status), membershipStatus = result.status),
                    joining = false,
                )
            } ?: latest.sheet
            _hubs.value = latest.copy(hubs = updatedHubs, sheet = updatedSheet)
        } catch (forbidden: MajlisForbiddenException) {
            // Forbidden maps to Removed, conflict to NotActive, and other failures to a generic
            // Failed. All three clear the joining flag through setJoinError.
            setJoinError(HubJoinError.Removed)
        } catch (gone: MajlisConflictException) {
            setJoinError(HubJoinError.NotActive)
        } catch (auth: HisnAuthRequiredException) {
            _hubs.value = HubsState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis hub join failed")
            setJoinError(HubJoinError.Failed)
        }
    }

    /**
     * This does nothing if the grid or its loaded sheet has gone away since the join began.
     */
    private fun setJoinError(error: HubJoinError) {
        val current = _hubs.value as? HubsState.Loaded ?: return
        val sheet = current.sheet as? HubSheet.Loaded ?: return
        _hubs.value = current.copy(sheet = sheet.copy(joining = false, joinError = error))
    }

    // --- Governance ---------------------------------------------------------

    /** Load the proposals for [filter], defaulting to the current filter (ALL if none). */
    suspend fun loadProposals(filter: MajlisProposalFilter = currentFilter()) =
        refreshProposals(filter, pull = false)

    /** Re-fetch the proposals list, keeping what's on screen while it refreshes. */
    suspend fun refreshProposals() = refreshProposals(currentFilter(), pull = true)

    /**
     * Any state other than Loaded falls back to ALL, so after a Failed load the filter resets to
     * ALL.
     */
    private fun currentFilter(): MajlisProposalFilter =
        (_governance.value as? GovernanceState.Loaded)?.filter ?: MajlisProposalFilter.ALL

    private suspend fun refreshProposals(filter: MajlisProposalFilter, pull: Boolean) {
        val previous = _governance.value
        _governance.value = when {
            pull && previous is GovernanceState.Loaded -> previous.copy(refreshing = true)
            // A non-pull load keeps the list on screen only when the filter is unchanged. A new
            // filter shows Loading, so rows from the old filter are never shown under the new one.
            previous is GovernanceState.Loaded && previous.filter == filter -> previous
            else -> GovernanceState.Loading
        }
        try {
            val proposals = service.proposals(filter)
            // The filter is stored with the results, which is how currentFilter later recalls it.
            _governance.value = GovernanceState.Loaded(proposals = proposals, filter = filter)
        } catch (auth: HisnAuthRequiredException) {
            _governance.value = GovernanceState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis proposals failed to load")
            // As with hubs, proposals that were already loaded survive a failed refetch, and a
            // failed first load becomes Failed.
            _governance.value = when (previous) {
                is GovernanceState.Loaded -> previous.copy(refreshing = false)
                else -> GovernanceState.Failed(cause.message ?: "The proposals couldn't load just now.")
            }
        }
    }

    /** Switch the proposals filter, refetching only when it actually changed. */
    suspend fun selectFilter(filter: MajlisProposalFilter) {
        val current = currentFilter()
        // A reload is skipped only when the same filter is already loaded. For example, choosing
        // ALL while the state is Failed still fetches again.
        if (filter == current && _governance.value is GovernanceState.Loaded) return
        loadProposals(filter)
    }

    /** Open a proposal's detail sheet by [id] and fetch its full panel. */
    suspend fun openProposal(id: String) {
        val current = _governance.value as? GovernanceState.Loaded ?: return
        val loading = ProposalSheet.Loading(id)
        _governance.value = current.copy(sheet = loading)
        try {
            val detail = service.proposalDetail(id)
            // Read after the call; the detail is dropped if the sheet was closed or replaced meanwhile.
            val latest = _governance.value as? GovernanceState.Loaded ?: return
            if (latest.sheet !== loading) return
            _governance.value = latest.copy(sheet = ProposalSheet.Loaded(detail))
        } catch (gone: MajlisNotFoundException) {
            // A not-found response replaces the sheet with NotFound instead of a retryable Failed
            // sheet carrying the id.
            val latest = _governance.value as? GovernanceState.Loaded ?: current
            _governance.value = latest.copy(sheet = ProposalSheet.NotFound)
        } catch (auth: HisnAuthRequiredException) {
            _governance.value = GovernanceState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis proposal detail failed to load")
            val latest = _governance.value as? GovernanceState.Loaded ?: current
            _governance.value = latest.copy(sheet = ProposalSheet.Failed(id))
        }
    }

    /** Close the proposal detail sheet. */
    fun closeProposal() {
        val current = _governance.value as? GovernanceState.Loaded ?: return
        _governance.value = current.copy(sheet = null)
    }

    /** Endorse the open proposal — merges the returned endorsements and endorsed flag. */
    suspend fun endorseProposal(id: String) {
        val current = _governance.value as? GovernanceState.Loaded ?: return
        val sheet = current.sheet as? ProposalSheet.Loaded ?: return
        // An endorsement is sent at most once: never while another action is pending, and never
        // after the detail already reads as endorsed.
        if (sheet.acting || sheet.detail.endorsed) return
        _governance.value = current.copy(sheet = sheet.copy(acting = true))
        try {
            val outcome = service.endorseProposal(id)
            // A null endorsements count in the outcome keeps the current count, while the endorsed
            // flag is always taken from the outcome.
            applyProposalUpdate(id) { detail ->
                detail.copy(
                    endorsements = outcome.endorsements ?: detail.endorsements,
                    endorsed = outcome.endorsed,
                )
            }
        } catch (auth: HisnAuthRequiredException) {
            _governance.value = GovernanceState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis endorse failed")
            setVoteError(VoteError.Failed)
        }
    }

    /**
     * Cast a [choice] on the open proposal, spending [votes]. Merges the
     * returned tally and vote, and shows the credits spent on the sheet.
     */
    suspend fun voteProposal(id: String, choice: String, votes: Int) {
        val current = _governance.value as? GovernanceState.Loaded ?: return
        val sheet = current.sheet as? ProposalSheet.Loaded ?: return
        if (sheet.acting) return
        // Setting acting blocks a second vote or endorse until this one settles, and any earlier
        // vote error is cleared.
        _governance.value = current.copy(sheet = sheet.copy(acting = true, voteError = null))
        try {
            val outcome = service.voteProposal(id, choice, votes)
            // A null tally keeps the existing tally, while myVote is always replaced by the
            // returned vote.
            applyProposalUpdate(id) { detail ->
                detail.copy(
                    tally = outcome.tally ?: detail.tally,
                    myVote = outcome.vote,
                )
            }
            // Show the credits spent on the sheet.
            val latest = _governance.value as? GovernanceState.Loaded ?: return
            val s = latest.sheet as? ProposalSheet.Loaded ?: return
            // This write happens separately from applyProposalUpdate and repeats its id check. If
            // the user opened another proposal meanwhile, the credits are not shown on that
            // proposal's sheet.
            if (s.detail.proposal.id != id) return
            _governance.value = latest.copy(
                sheet = s.copy(lastCreditsSpent = outcome.vote.creditsSpent),
            )
        } catch (forbidden: MajlisForbiddenException) {
            // Forbidden and conflict responses map to distinct errors so the sheet can show why
            // the vote was rejected. Each of them also clears acting.
            setVoteError(VoteError.Forbidden)
        } catch (closed: MajlisConflictException) {
            setVoteError(VoteError.VotingClosed)
        } catch (auth: HisnAuthRequiredException) {
            _governance.value = GovernanceState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis vote failed")
            setVoteError(VoteError.Failed)
        }
    }

    /** Apply an in-place update to the open proposal detail (and its list row). */
    private fun applyProposalUpdate(
        id: String,
        transform: (MajlisProposalDetail) -> MajlisProposalDetail,
    ) {
        // The update applies only while the sheet still shows proposal id; otherwise it is
        // dropped. The transform runs on the sheet's detail, never on the list row.
        val current = _governance.value as? GovernanceState.Loaded ?: return
        val sheet = current.sheet as? ProposalSheet.Loaded ?: return
        if (sheet.detail.proposal.id != id) return
        val detail = transform(sheet.detail)
        // The list row copies endorsements, tally and myVote from the transformed detail, so the
        // list and the sheet show the same numbers.
        val proposals = current.proposals.map {
            if (it.id == id) it.copy(
                endorsements = detail.endorsements,
                tally = detail.tally,
                myVote = detail.myVote,
            ) else it
        }
        _governance.value = current.copy(
            proposals = proposals,
            sheet = sheet.copy(detail = detail, acting = false),
        )
    }

    /**
     * Like setJoinError, this does nothing when no loaded proposal sheet remains.
     */
    private fun setVoteError(error: VoteError) {
        val current = _governance.value as? GovernanceState.Loaded ?: return
        val sheet = current.sheet as? ProposalSheet.Loaded ?: return
        _governance.value = current.copy(sheet = sheet.copy(acting = false, voteError = error))
    }

    // --- Voices -------------------------------------------------------------

    /** Load the voices on first entry. An auth failure signs Majlis out. */
    suspend fun loadVoices() = refreshVoices(pull = false)

    /** Re-fetch the voices, keeping what's on screen while it refreshes. */
    suspend fun refreshVoices() = refreshVoices(pull = true)

    /**
     * The voices follow the same interim and fallback rules as refreshHubs.
     */
    private suspend fun refreshVoices(pull: Boolean) {
        val previous = _voices.value
        _voices.value = when {
            pull && previous is VoicesState.Loaded -> previous.copy(refreshing = true)
            previous is VoicesState.Loaded -> previous
            else -> VoicesState.Loading
        }
        try {
            val voices = service.voices()
            _voices.value = VoicesState.Loaded(voices = voices)
        } catch (auth: HisnAuthRequiredException) {
            _voices.value = VoicesState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis voices failed to load")
            _voices.value = when (previous) {
                is VoicesState.Loaded -> previous.copy(refreshing = false)
                else -> VoicesState.Failed(cause.message ?: "The voices couldn't load just now.")
            }
        }
    }

    /**
     * Toggle the viewer's vote on the voice with [id]. The backend's count and
     * flag are applied to that voice in both `panel` and `nominees`, and the
     * viewer's `myVotes` moves up or down by one.
     */
    suspend fun toggleVoiceVote(id: String) {
        val current = _voices.value as? VoicesState.Loaded ?: return
        // Only one voice vote can be in flight across all voices. A second toggle, even on a
        // different voice, is ignored until the first clears voteInFlightId.
        if (current.voteInFlightId != null) return
        _voices.value = current.copy(voteInFlightId = id)
        try {
            val result = service.toggleVoiceVote(id)
            val latest = _voices.value as? VoicesState.Loaded ?: return
            // The backend result is applied to both the panel and nominees lists, so a voice
            // updates in whichever list holds it. myVotes moves by one in the direction the result
            // gives: for example, 3 becomes 2 when voted is false.
            _voices.value = latest.copy(
                voices = latest.voices.copy(
                    panel = latest.voices.panel.map { it.applyVoteResult(id, result) },
                    nominees = latest.voices.nominees.map { it.applyVoteResult(id, result) },
                    myVotes = latest.voices.myVotes + if (result.voted) 1 else -1,
                ),
                voteInFlightId = null,
            )
        } catch (auth: HisnAuthRequiredException) {
            _voices.value = VoicesState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis voice vote failed")
            // A failure only clears the in-flight marker. Counts and flags stay as they were,
            // since nothing was changed optimistically.
            val latest = _voices.value as? VoicesState.Loaded
            if (latest != null) {
                _voices.value = latest.copy(voteInFlightId = null)
            }
        }
    }

    /** Reconcile this voice to [result] when it is [id]; a crossed threshold marks it invited. */
    private fun MajlisVoice.applyVoteResult(id: String, result: MajlisVoiceVoteResult): MajlisVoice =
        if (this.id == id) {
            // The status becomes "INVITED" only when the result reports a crossed threshold;
            // otherwise the existing status is kept.
            copy(
                status = if (result.crossedThreshold) "INVITED" else status,
                voteCount = result.voteCount,
                hasVoted = result.voted,
            )
        } else {
            // A voice with any other id is returned as the same instance.
            this
        }

    /** Nominate a voice. On success the new nominee is prepended to `nominees`. */
    suspend fun nominateVoice(
        name: String,
        field: String,
        bio: String,
        photoUrl: String?,
        links: List<MajlisVoiceLink>,
    ): MajlisNominateOutcome {
        // The outcome is returned to the caller rather than stored in a stream, so the nomination
        // form can react to it directly.
        return try {
            val outcome = service.nominateVoice(name, field, bio, photoUrl, links)
            if (outcome is MajlisNominateOutcome.Nominated) {
                // If the voices are not loaded, the outcome is still returned, with no state
                // change.
                val latest = _voices.value as? VoicesState.Loaded ?: return outcome
                // The new nominee is prepended, and myNominations and myVotes each go up by one,
                // with no refetch of the voices.
                _voices.value = latest.copy(
                    voices = latest.voices.copy(
                        nominees = listOf(outcome.voice) + latest.voices.nominees,
                        myNominations = latest.voices.myNominations + 1,
                        myVotes = latest.voices.myVotes + 1,
                    ),
                )
            }
            outcome
        } catch (dup: MajlisDuplicateNameException) {
            // A duplicate name becomes its own outcome instead of a generic failure.
            MajlisNominateOutcome.DuplicateName
        } catch (auth: HisnAuthRequiredException) {
            _voices.value = VoicesState.SignedOut
            // On an auth failure the voices stream is signed out, and the caller gets a Failed
            // outcome with a fixed message.
            MajlisNominateOutcome.Failed("signed out")
        } catch (cause: Exception) {
            Timber.w(cause, "Majlis nomination failed")
            MajlisNominateOutcome.Failed(cause.message ?: "The nomination couldn't be sent just now.")
        }
    }
}
