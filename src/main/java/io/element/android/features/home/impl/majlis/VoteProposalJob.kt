/*
 * Bundles a proposal id, choice string and vote count, then hands all three unchanged to
 * controller.voteProposal when run.
 */
package io.element.android.features.home.impl.majlis

class VoteProposalJob(
    private val controller: MajlisController,
    private val proposalId: String,
    private val choice: String,
    private val votes: Int,
) {
    suspend fun run() {
        controller.voteProposal(proposalId, choice, votes)
    }
}
