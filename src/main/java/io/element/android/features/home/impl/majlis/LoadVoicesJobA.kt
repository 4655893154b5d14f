/*
 * Forwards each run call to the controller's suspending loadVoices, adding no logic.
 */
package io.element.android.features.home.impl.majlis

class LoadVoicesJobA(
    private val controller: MajlisController,
) {
    suspend fun run() {
        controller.loadVoices()
    }
}
