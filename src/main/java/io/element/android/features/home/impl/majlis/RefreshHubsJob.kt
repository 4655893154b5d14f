/*
 * Runs the controller's refreshHubs as a suspending step, keeping no other state.
 */
package io.element.android.features.home.impl.majlis

class RefreshHubsJob(
    private val controller: MajlisController,
) {
    suspend fun run() {
        controller.refreshHubs()
    }
}
