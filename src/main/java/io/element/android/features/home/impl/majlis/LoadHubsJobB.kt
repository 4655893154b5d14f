/*
 * Holds a controller and forwards run straight to its suspending loadHubs call.
 */
package io.element.android.features.home.impl.majlis

class LoadHubsJobB(
    private val controller: MajlisController,
) {
    suspend fun run() {
        controller.loadHubs()
    }
}
