/*
 * Defers controller.refreshVoices until run is awaited inside a coroutine.
 */
package io.element.android.features.home.impl.majlis

class RefreshVoicesJob(
    private val controller: MajlisController,
) {
    suspend fun run() {
        controller.refreshVoices()
    }
}
