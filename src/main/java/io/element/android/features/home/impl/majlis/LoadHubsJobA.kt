/*
 * Defers a controller hub load until run is called from a coroutine.
 */
package io.element.android.features.home.impl.majlis

class LoadHubsJobA(
    private val controller: MajlisController,
) {
    suspend fun run() {
        controller.loadHubs()
    }
}
