/*
 * Binds a voice id and, each time run is called, passes it to controller.toggleVoiceVote.
 */
package io.element.android.features.home.impl.majlis

class ToggleVoiceVoteJob(
    private val controller: MajlisController,
    private val voiceId: String,
) {
    suspend fun run() {
        controller.toggleVoiceVote(voiceId)
    }
}
