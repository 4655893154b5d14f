/*
 * Implements MajlisService entirely in memory. Each call first suspends for a short fixed delay,
 * then reads or changes lists and maps held by this instance, so every change lasts only as long
 * as the instance does. Proposal state lives in several places at once: the entries in
 * mockProposals, the endorsement map, the viewer's endorsed set and vote map. The vote and endorse
 * actions update these together so that list and detail reads agree. Voices sit in a panel list
 * and a nominee list, and voting, toggling and nominating change entries in place.
 */
package io.element.android.features.home.impl.majlis

import kotlinx.coroutines.delay

/**
 * In-memory Majlis backend.
 *
 * Serves realistic data without a backend: three hubs, three proposals (each on a different
 * stage — a BUDGET vote, a POLICY request seeking endorsements in DISCUSSION, and a PASSED
 * vote), a two-voice panel, and a queue of three nominees. Votes, endorsements and nominations
 * made by the user mutate this state for the lifetime of the process: re-votes replace the
 * previous choice, one endorsement per viewer, votes can graduate a nominee to INVITED once it
 * reaches [VOTE_THRESHOLD], and a new nomination is cast with a vote but names are
 * first-come-first-served.
 */
class MockMajlisService : MajlisService {
    /**
     * Hubs are replaced with a copy, never changed in place, when the viewer joins. The list order
     * decides which hubs hubs(limit) returns first.
     */
    private val mockHubs = mutableListOf(
        MajlisHub(
            slug = "gaza-tech",
            name = "Gaza Tech",
            description = null,
            image = null,
            status = "ACTIVE",
            joinPolicy = "OPEN",
            memberCount = 42,
            country = "Palestine",
            city = "Gaza",
            region = "PS",
            languages = listOf("ar", "en"),
            myMembership = MajlisMembership.ACTIVE,
        ),
        MajlisHub(
            slug = "amman-makers",
            name = "Amman Makers",
            description = "A makers' circle around the Amman workshop.",
            image = null,
            status = "ACTIVE",
            joinPolicy = "APPROVAL",
            memberCount = 18,
            country = "Jordan",
            city = "Amman",
            region = "JO",
            languages = listOf("ar"),
            myMembership = MajlisMembership.PENDING,
        ),
        MajlisHub(
            slug = "tunis-commons",
            name = "Tunis Commons",
            description = null,
            image = null,
            status = "ACTIVE",
            joinPolicy = "OPEN",
            memberCount = 7,
            country = "Tunisia",
            city = "Tunis",
            region = "TN",
            languages = listOf("ar", "fr"),
            myMembership = MajlisMembership.NONE,
        ),
    )

    /**
     * Entries are replaced with copies when the viewer votes or endorses. The endorsements field
     * of each entry is kept equal to the matching value in endorsementsByProposal.
     */
    private val mockProposals = mutableListOf(
        MajlisProposal(
            id = "prop-makerspace",
            title = "Fund the Gaza makerspace",
            summary = "We should fund the Gaza makerspace with 5k credits.",
            kind = "BUDGET",
            status = "VOTING",
            scopeType = "HUB",
            scopeId = "gaza-tech",
            createdAt = 1_787_500_800_000L,
            closesAt = 1_788_278_400_000L,
            endorsements = MajlisEndorsements(count = 5, quorum = 3, met = true),
            tally = MajlisTally(yes = 12, no = 4),
            myVote = null,
        ),
        MajlisProposal(
            id = "prop-translation",
            title = "Translate the charter into French",
            summary = "The federation charter should be readable in French for the Maghreb hubs.",
            kind = "POLICY",
            status = "DISCUSSION",
            scopeType = "FEDERATION",
            scopeId = null,
            createdAt = 1_788_019_200_000L,
            closesAt = null,
            // Below quorum, so the viewer can still push it over by endorsing.
            endorsements = MajlisEndorsements(count = 1, quorum = 3, met = false),
            tally = null,
            myVote = null,
        ),
        MajlisProposal(
            id = "prop-summit-recap",
            title = "Publish the Sharq Summit recap",
            summary = "Publish the summit recap zine under the commons licence.",
            kind = "OTHER",
            status = "PASSED",
            scopeType = "FEDERATION",
            scopeId = null,
            createdAt = 1_786_022_400_000L,
            closesAt = 1_787_068_800_000L,
            endorsements = MajlisEndorsements(count = 6, quorum = 3, met = true),
            tally = MajlisTally(yes = 31, no = 3),
            myVote = MajlisVote(choice = "yes", votes = 2, creditsSpent = 4),
        ),
    )

    // Proposal detail bodies, plus the viewer's endorsements and votes, which the actions below
    // mutate so the detail screen reflects them immediately.
    private val proposalBodies = mutableMapOf(
        "prop-makerspace" to "Full body: the Gaza makerspace needs 5k credits for tools, rent and the " +
            "winter cohort. The hub's catalysts co-signed the budget; disbursement follows the " +
            "federation's quarterly cycle.",
        "prop-translation" to "Full body: commission a community translation of the federation charter " +
            "into French, reviewed by the Tunis and Algiers hubs.",
        "prop-summit-recap" to "Full body: collect the summit talks, photos and the connections graph " +
            "into a recap zine, published under the commons licence.",
    )

    /**
     * The endorsement counts that proposalDetail and endorseProposal report. The seed values match
     * the endorsements in mockProposals, and endorseProposal writes to both.
     */
    private val endorsementsByProposal = mutableMapOf(
        "prop-makerspace" to MajlisEndorsements(count = 5, quorum = 3, met = true),
        "prop-translation" to MajlisEndorsements(count = 1, quorum = 3, met = false),
        "prop-summit-recap" to MajlisEndorsements(count = 6, quorum = 3, met = true),
    )

    /**
     * Ids of proposals the viewer has endorsed. It caps the viewer at one endorsement per proposal
     * and feeds the endorsed flag in proposalDetail.
     */
    private val endorsedByMe = mutableSetOf<String>()

    /**
     * The viewer's latest vote per proposal id. Wherever it has an entry, it takes precedence over
     * the seeded myVote on the proposal.
     */
    private val myVotes = mutableMapOf<String, MajlisVote>()

    /**
     * Panel voices. Here hasVoted records only the viewer's own vote, while voteCount is the
     * total.
     */
    private val mockPanel = mutableListOf(
        MajlisVoice(
            id = "voice-leila",
            name = "Dr. Leila Haddad",
            field = "اقتصاد",
            bio = "Economist of the commons.",
            photoUrl = null,
            links = emptyList(),
            status = "JOINED",
            voteCount = 231,
            proposerHandle = "sami",
            proposerDisplayName = "Sami",
            hasVoted = false,
        ),
        MajlisVoice(
            id = "voice-yusuf",
            name = "Yusuf Rahman",
            field = "عمارة",
            bio = null,
            photoUrl = null,
            links = listOf(MajlisVoiceLink("Homepage", "https://example.com/yusuf")),
            status = "JOINED",
            voteCount = 148,
            proposerHandle = "daud",
            proposerDisplayName = "Daud",
            hasVoted = true,
        ),
    )

    /**
     * Nominees still in the PROPOSED stage. New nominations are inserted at the front.
     */
    private val mockNominees = mutableListOf(
        MajlisVoice(
            id = "voice-omar",
            name = "Omar Barakat",
            field = "تقنية",
            bio = "Engineer and writer.",
            photoUrl = null,
            links = emptyList(),
            status = "PROPOSED",
            voteCount = 96,
            proposerHandle = "daud",
            proposerDisplayName = "Daud",
            hasVoted = true,
        ),
        MajlisVoice(
            id = "voice-mariam",
            name = "مريم الأنصاري",
            field = "تعليم",
            bio = null,
            photoUrl = null,
            links = emptyList(),
            status = "PROPOSED",
            voteCount = 41,
            proposerHandle = "sami",
            proposerDisplayName = "Sami",
            hasVoted = false,
        ),
        MajlisVoice(
            id = "voice-karim",
            name = "Karim Bensalem",
            field = "Agriculture",
            bio = null,
            photoUrl = null,
            links = emptyList(),
            status = "PROPOSED",
            voteCount = 12,
            proposerHandle = null,
            proposerDisplayName = null,
            hasVoted = false,
        ),
    )

    /**
     * take returns fewer items when limit exceeds the list size and an empty list for zero. A
     * negative limit makes take throw IllegalArgumentException.
     */
    override suspend fun hubs(limit: Int): List<MajlisHub> {
        delay(300)
        return mockHubs.take(limit)
    }

    override suspend fun hubDetail(slug: String): MajlisHubDetail {
        delay(200)
        // An unknown slug raises MajlisNotFoundException instead of returning null.
        val hub = mockHubs.find { it.slug == slug } ?: throw MajlisNotFoundException()
        // The detail id is derived from the slug, for example "hub-gaza-tech". The CATALYST role
        // is granted only when the membership is ACTIVE.
        return MajlisHubDetail(
            hub = hub,
            id = "hub-$slug",
            foundedAt = 1_768_003_200_000L,
            membershipStatus = hub.myMembership,
            roles = if (hub.myMembership == MajlisMembership.ACTIVE) listOf("CATALYST") else emptyList(),
        )
    }

    override suspend fun joinHub(slug: String): MajlisJoinResult {
        delay(400)
        val index = mockHubs.indexOfFirst { it.slug == slug }
        if (index < 0) throw MajlisNotFoundException()
        val hub = mockHubs[index]
        // OPEN hubs admit the viewer at once, and any other policy leaves the request PENDING. For
        // example, tunis-commons is OPEN with membership NONE, so joining makes it ACTIVE and
        // raises memberCount from 7 to 8.
        val status = if (hub.joinPolicy == "OPEN") MajlisMembership.ACTIVE else MajlisMembership.PENDING
        // Only a viewer who is neither ACTIVE nor PENDING changes anything. Joining again, as with
        // amman-makers, returns the current membership and leaves memberCount untouched.
        if (hub.myMembership != MajlisMembership.ACTIVE && hub.myMembership != MajlisMembership.PENDING) {
            mockHubs[index] = hub.copy(memberCount = hub.memberCount + 1, myMembership = status)
            return MajlisJoinResult(status = status, joinPolicy = hub.joinPolicy)
        }
        return MajlisJoinResult(status = hub.myMembership, joinPolicy = hub.joinPolicy)
    }

    override suspend fun proposals(filter: MajlisProposalFilter, limit: Int): List<MajlisProposal> {
        delay(300)
        // A null statusParam means no filtering. The status filter runs before the limit, so the
        // limit counts matching proposals only.
        return mockProposals
            .filter { filter.statusParam == null || it.status == filter.statusParam }
            .take(limit)
    }

    override suspend fun proposalDetail(id: String): MajlisProposalDetail {
        delay(200)
        val base = mockProposals.find { it.id == id } ?: throw MajlisNotFoundException()
        // Reflect the viewer's endorsements and vote in both the count shown here and the
        // proposal summary, so the screen doesn't contradict itself after an action.
        val proposal = base.copy(endorsements = endorsementsByProposal[id], myVote = myVotes[id] ?: base.myVote)
        return MajlisProposalDetail(
            proposal = proposal,
            body = proposalBodies[id],
            charterRefs = when (id) {
                "prop-translation" -> listOf("art-4")
                else -> emptyList()
            },
            endorsements = endorsementsByProposal[id],
            tally = proposal.tally,
            myVote = myVotes[id] ?: proposal.myVote,
            endorsed = endorsedByMe.contains(id),
            voiceBudget = 22,
        )
    }

    override suspend fun voteProposal(id: String, choice: String, votes: Int): MajlisVoteOutcome {
        delay(400)
        val index = mockProposals.indexOfFirst { it.id == id }
        if (index < 0) throw MajlisNotFoundException()
        val proposal = mockProposals[index]
        // The checks run in order: an unknown id, then a proposal that is not VOTING
        // (MajlisConflictException), then the choice and vote count. A failed require throws
        // IllegalArgumentException.
        if (proposal.status != "VOTING") throw MajlisConflictException("voting is not open")
        require(choice == "yes" || choice == "no") { "bad choice" }
        require(votes in 1..7) { "votes out of range" }
        // A viewer records at most one vote: a re-vote replaces the previous one rather than
        // layering on top.
        val previous = myVotes[id] ?: proposal.myVote
        val baseTally = proposal.tally ?: MajlisTally(0, 0)
        // The viewer's earlier votes are removed from the side they were cast on, clamped so a
        // count never drops below zero. For example, prop-makerspace has yes 12 and no 4. Voting
        // yes 3 gives yes 15; a re-vote of no 2 first removes the 3, giving yes 12 and no 6.
        val withoutMine = when (previous?.choice) {
            "yes" -> baseTally.copy(yes = (baseTally.yes - previous.votes).coerceAtLeast(0))
            "no" -> baseTally.copy(no = (baseTally.no - previous.votes).coerceAtLeast(0))
            else -> baseTally
        }
        // A proposal with no tally starts from 0 and 0, so the first vote alone makes the tally.
        val tally = if (choice == "yes") {
            withoutMine.copy(yes = withoutMine.yes + votes)
        } else {
            withoutMine.copy(no = withoutMine.no + votes)
        }
        // Credits grow with the square of the votes: 1 vote costs 1 credit, 3 cost 9 and the
        // maximum of 7 costs 49.
        val vote = MajlisVote(choice = choice, votes = votes, creditsSpent = votes * votes)
        myVotes[id] = vote
        // The vote is stored in myVotes and in the proposal entry, so both list and detail reads
        // show the new tally.
        mockProposals[index] = proposal.copy(tally = tally, myVote = vote)
        return MajlisVoteOutcome(vote = vote, tally = tally)
    }

    override suspend fun endorseProposal(id: String): MajlisEndorseOutcome {
        delay(300)
        if (mockProposals.none { it.id == id }) throw MajlisNotFoundException()
        // A repeat endorsement changes nothing and returns the current count, with endorsed still
        // true.
        if (!endorsedByMe.contains(id)) {
            endorsedByMe.add(id)
            // A proposal missing from the map starts at zero with a quorum of 3.
            val current = endorsementsByProposal[id] ?: MajlisEndorsements(0, 3, false)
            val next = current.count + 1
            // The met flag is recomputed from the new count. For example, prop-makerspace goes
            // from 5 to 6 with quorum 3, so met is true.
            endorsementsByProposal[id] = MajlisEndorsements(next, current.quorum, next >= current.quorum)
            val index = mockProposals.indexOfFirst { it.id == id }
            // The index exists because the none check above already ruled out an unknown id.
            mockProposals[index] = mockProposals[index].copy(endorsements = endorsementsByProposal[id])
        }
        return MajlisEndorseOutcome(endorsements = endorsementsByProposal[id], endorsed = true)
    }

    override suspend fun voices(): MajlisVoices {
        delay(300)
        // myNominations counts nominees proposed under the handle "me". myVotes counts hasVoted
        // flags across both lists, which is 2 in the seed data (voice-yusuf and voice-omar).
        return MajlisVoices(
            threshold = VOTE_THRESHOLD,
            panel = mockPanel.toList(),
            nominees = mockNominees.toList(),
            myNominations = mockNominees.count { it.proposerHandle == "me" },
            myVotes = (mockPanel + mockNominees).count { it.hasVoted },
        )
    }

    override suspend fun toggleVoiceVote(id: String): MajlisVoiceVoteResult {
        delay(300)
        // Find the voice in either stage.
        val inPanel = mockPanel.indexOfFirst { it.id == id }
        val inNominees = mockNominees.indexOfFirst { it.id == id }
        // The panel is searched first, so an id present in both lists resolves to the panel entry.
        val (list, index) = when {
            inPanel >= 0 -> mockPanel to inPanel
            inNominees >= 0 -> mockNominees to inNominees
            else -> throw MajlisNotFoundException()
        }
        val voice = list[index]
        // Toggle the viewer's intent, adjusting the tally and graduating the voice to INVITED
        // when this vote makes the count reach the threshold.
        val nowVoted = !voice.hasVoted
        // Removing a vote lowers the count, clamped at zero. For example, voice-omar already has
        // the viewer's vote, so toggling drops it from 96 to 95.
        val nextCount = if (nowVoted) voice.voteCount + 1 else (voice.voteCount - 1).coerceAtLeast(0)
        // Graduation happens only when a new vote moves the count from below the threshold to at
        // least the threshold, for example 99 to 100. A vote from 100 to 101 does not graduate,
        // and removing a vote never reverts INVITED.
        val graduated = nowVoted && voice.voteCount < VOTE_THRESHOLD && nextCount >= VOTE_THRESHOLD
        list[index] = voice.copy(
            voteCount = nextCount,
            hasVoted = nowVoted,
            status = if (graduated) "INVITED" else voice.status,
        )
        return MajlisVoiceVoteResult(
            voted = nowVoted,
            voteCount = nextCount,
            crossedThreshold = graduated,
            threshold = VOTE_THRESHOLD,
        )
    }

    override suspend fun nominateVoice(
        name: String,
        field: String,
        bio: String?,
        photoUrl: String?,
        links: List<MajlisVoiceLink>,
    ): MajlisNominateOutcome {
        delay(400)
        // Blank checks run on the raw input, so whitespace-only names or fields are rejected
        // before any trimming.
        if (name.isBlank() || field.isBlank()) return MajlisNominateOutcome.BadRequest
        val wanted = name.trim().lowercase()
        // Names are compared after trimming and lowercasing across both panel and nominees. "
        // omar barakat" is therefore a DuplicateName.
        val duplicate = (mockPanel + mockNominees).any { it.name.trim().lowercase() == wanted }
        if (duplicate) return MajlisNominateOutcome.DuplicateName
        val voice = MajlisVoice(
            id = "voice-" + wanted.hashCode().toString(16),
            name = name.trim(),
            field = field.trim(),
            bio = bio?.trim()?.takeIf { it.isNotEmpty() },
            photoUrl = photoUrl?.trim()?.takeIf { it.isNotEmpty() },
            links = links,
            status = "PROPOSED",
            voteCount = 1,
            proposerHandle = "me",
            proposerDisplayName = "You",
            hasVoted = true,
        )
        // Inserting at index 0 keeps the newest nomination first in voices().
        mockNominees.add(0, voice)
        return MajlisNominateOutcome.Nominated(voice)
    }

    companion object {
        /** Votes a nominee needs to graduate to INVITED. */
        const val VOTE_THRESHOLD = 100
    }
}
