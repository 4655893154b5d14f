/*
 * Delays the controller's proposal load until run is invoked from a coroutine.
 */
package io.element.android.features.home.impl.majlis

class LoadProposalsJob(
    private val controller: MajlisController,
) {
    suspend fun run() {
        controller.loadProposals()
    }
}
