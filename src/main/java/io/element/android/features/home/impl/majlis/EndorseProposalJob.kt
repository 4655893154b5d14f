/*
 * Captures a proposal id and, on each run, passes it to controller.endorseProposal while
 * suspending.
 */
package io.element.android.features.home.impl.majlis

class EndorseProposalJob(
    private val controller: MajlisController,
    private val proposalId: String,
) {
    suspend fun run() {
        controller.endorseProposal(proposalId)
    }
}
