package io.element.android.features.home.impl.majlis

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import org.json.JSONException

/**
 * Client for the Majlis API.
 */
interface MajlisService {
    /** The federation hub directory. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun hubs(limit: Int = DEFAULT_PAGE_SIZE): List<MajlisHub>

    /** A hub's detail, looked up by slug. */
    @Throws(HisnAuthRequiredException::class, MajlisNotFoundException::class, JSONException::class)
    suspend fun hubDetail(slug: String): MajlisHubDetail

    /** Proposals across the federation, optionally filtered by lifecycle status. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun proposals(
        filter: MajlisProposalFilter = MajlisProposalFilter.ALL,
        limit: Int = DEFAULT_PAGE_SIZE,
    ): List<MajlisProposal>

    /** One proposal's full page: body, endorsements, tally, the caller's vote, and credits left. */
    @Throws(HisnAuthRequiredException::class, MajlisNotFoundException::class, JSONException::class)
    suspend fun proposalDetail(id: String): MajlisProposalDetail

    /** The Voices chamber listing. */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun voices(): MajlisVoices

    /** Join a hub by slug. */
    @Throws(HisnAuthRequiredException::class, MajlisNotFoundException::class, JSONException::class)
    suspend fun joinHub(slug: String): MajlisJoinResult

    /**
     * Cast this identity's vote on a proposal. `votes` is how many credits to spend.
     */
    @Throws(
        HisnAuthRequiredException::class,
        MajlisConflictException::class,
        MajlisNotFoundException::class,
        JSONException::class,
    )
    /**
     * Only this call declares MajlisConflictException, so callers must handle it as well as the
     * not-found and auth failures. votes counts credits to spend, while
     * MajlisProposalDetail.voiceBudget reports the whole credits still remaining.
     */
    suspend fun voteProposal(id: String, choice: String, votes: Int): MajlisVoteOutcome

    /** Endorse a proposal. */
    @Throws(HisnAuthRequiredException::class, MajlisNotFoundException::class, JSONException::class)
    suspend fun endorseProposal(id: String): MajlisEndorseOutcome

    /**
     * Toggle this identity's support for a Voice.
     */
    @Throws(HisnAuthRequiredException::class, MajlisNotFoundException::class, JSONException::class)
    suspend fun toggleVoiceVote(id: String): MajlisVoiceVoteResult

    /**
     * Stand for the Voices chamber.
     */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun nominateVoice(
        name: String,
        field: String,
        bio: String?,
        photoUrl: String?,
        links: List<MajlisVoiceLink>,
    ): MajlisNominateOutcome

    /**
     * Shared default limit for hubs and proposals. Changing it changes how many entries both lists
     * request whenever a caller omits limit.
     */
    companion object {
        const val DEFAULT_PAGE_SIZE = 50
    }
}
