/*
 * Supplies the Majlis screen's Compose previews with a fixed sequence of seven
 * MajlisPreviewSnapshot values. Each value pairs a selected tab with a state for the hubs,
 * governance and voices sections. The values getter assembles them from the internal sample
 * builders below. Those builders run again on every read, so each access gets new lists built with
 * listOf rather than shared instances. The samples are linked: the hub sheet wraps the last sample
 * hub and the proposal sheet wraps the first sample proposal, so an open sheet always shows an
 * entry that is also in the list behind it.
 */
package io.element.android.features.home.impl.majlis

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Being open lets a subclass override values or reuse the sample builders. The internal builders
 * stay visible to other code in the same module.
 */
open class MajlisStateProvider : PreviewParameterProvider<MajlisPreviewSnapshot> {
    /**
     * A getter rather than a stored property, so the sequence and every sample inside it are
     * rebuilt on each access. The order runs as follows: all three sections Loading; everything
     * Loaded on the Hubs tab; the same with a hub sheet open; the Governance tab; Governance with
     * the VOTING filter and a proposal sheet open; the Voices tab; then a mixed failure frame.
     * Only the third and fifth snapshots open a sheet, and only the fifth uses a filter other than
     * ALL. The last frame shows SignedOut, Failed("offline") and Loading at once, so all three
     * non-loaded states render side by side.
     */
    override val values: Sequence<MajlisPreviewSnapshot>
        get() = sequenceOf(
            MajlisPreviewSnapshot(
                tab = MajlisTab.Hubs,
                hubs = HubsState.Loading,
                governance = GovernanceState.Loading,
                voices = VoicesState.Loading,
            ),
            MajlisPreviewSnapshot(
                tab = MajlisTab.Hubs,
                hubs = HubsState.Loaded(hubs = sampleHubs()),
                governance = GovernanceState.Loaded(
                    proposals = sampleProposals(),
                    filter = MajlisProposalFilter.ALL,
                ),
                voices = VoicesState.Loaded(voices = sampleVoices()),
            ),
            MajlisPreviewSnapshot(
                tab = MajlisTab.Hubs,
                hubs = HubsState.Loaded(
                    hubs = sampleHubs(),
                    sheet = HubSheet.Loaded(sampleHubDetail()),
                ),
                governance = GovernanceState.Loaded(
                    proposals = sampleProposals(),
                    filter = MajlisProposalFilter.ALL,
                ),
                voices = VoicesState.Loaded(voices = sampleVoices()),
            ),
            MajlisPreviewSnapshot(
                tab = MajlisTab.Governance,
                hubs = HubsState.Loaded(hubs = sampleHubs()),
                governance = GovernanceState.Loaded(
                    proposals = sampleProposals(),
                    filter = MajlisProposalFilter.ALL,
                ),
                voices = VoicesState.Loaded(voices = sampleVoices()),
            ),
            MajlisPreviewSnapshot(
                tab = MajlisTab.Governance,
                hubs = HubsState.Loaded(hubs = sampleHubs()),
                governance = GovernanceState.Loaded(
                    proposals = sampleProposals(),
                    filter = MajlisProposalFilter.VOTING,
                    sheet = ProposalSheet.Loaded(sampleProposalDetail()),
                ),
                voices = VoicesState.Loaded(voices = sampleVoices()),
            ),
            MajlisPreviewSnapshot(
                tab = MajlisTab.Voices,
                hubs = HubsState.Loaded(hubs = sampleHubs()),
                governance = GovernanceState.Loaded(
                    proposals = sampleProposals(),
                    filter = MajlisProposalFilter.ALL,
                ),
                voices = VoicesState.Loaded(voices = sampleVoices()),
            ),
            MajlisPreviewSnapshot(
                tab = MajlisTab.Hubs,
                hubs = HubsState.SignedOut,
                governance = GovernanceState.Failed("offline"),
                voices = VoicesState.Loading,
            ),
        )

    /**
     * Three hubs, each with a different myMembership: ACTIVE, PENDING and NONE. The PENDING hub is
     * the only one with joinPolicy APPROVAL; the other two are OPEN. Only the second hub has a
     * description and none has an image, so both the text and no-text layouts render. Member
     * counts fall from 42 to 18 to 7, and each hub lists one or two language codes. The NONE hub
     * comes last, which is the one sampleHubDetail picks up.
     */
    internal fun sampleHubs(): List<MajlisHub> = listOf(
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
     * Built from the last sample hub, so reordering sampleHubs changes which hub the sheet shows.
     * Its NONE membership matches that hub's myMembership.
     */
    internal fun sampleHubDetail(): MajlisHubDetail = MajlisHubDetail(
        hub = sampleHubs().last(),
        id = "hub-tunis-commons",
        foundedAt = 1_768_003_200_000L,
        membershipStatus = MajlisMembership.NONE,
        roles = emptyList(),
    )

    /**
     * One proposal per status: VOTING, DISCUSSION and PASSED. Only the DISCUSSION one leaves tally
     * and closesAt null, and only the PASSED one carries myVote. Endorsement counts sit on
     * both sides of the threshold of 3: 1 below it, 5 and 6 above.
     */
    internal fun sampleProposals(): List<MajlisProposal> = listOf(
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

    /**
     * Wraps sampleProposals().first(), the VOTING proposal prop-makerspace, so reordering that
     * list changes which proposal this sheet shows. Its endorsements (count 5, quorum 3, met) and
     * tally (12 yes, 4 no) repeat that proposal's own values, so the sheet and the list row agree.
     * myVote is null and endorsed is false, meaning the caller has neither voted on nor endorsed
     * it. voiceBudget is 22 whole credits. The body is longer than the proposal's summary, and
     * charterRefs holds a single entry.
     */
    internal fun sampleProposalDetail(): MajlisProposalDetail = MajlisProposalDetail(
        proposal = sampleProposals().first(),
        body = "Full body: the Gaza makerspace needs 5k credits for tools, rent and the winter cohort.",
        charterRefs = listOf("art-4"),
        endorsements = MajlisEndorsements(count = 5, quorum = 3, met = true),
        tally = MajlisTally(yes = 12, no = 4),
        myVote = null,
        endorsed = false,
        voiceBudget = 22,
    )

    /**
     * Approved voices carry status JOINED and candidates PROPOSED. Each list has one voice with
     * hasVoted true and one with false, so both toggle states render. Arabic fields and one
     * Arabic name exercise right-to-left text beside Latin names. One voice has a link and the
     * rest have an empty list.
     */
    internal fun sampleVoices(): MajlisVoices = MajlisVoices(
        threshold = 100,
        panel = listOf(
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
        ),
        nominees = listOf(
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
        ),
        myNominations = 1,
        myVotes = 2,
    )
}
