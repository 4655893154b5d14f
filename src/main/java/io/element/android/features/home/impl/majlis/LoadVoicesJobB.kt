/*
 * Holds a controller; every run suspends on one loadVoices call there.
 */
package io.element.android.features.home.impl.majlis

class LoadVoicesJobB(
    private val controller: MajlisController,
) {
    suspend fun run() {
        controller.loadVoices()
    }
}
