/*
 * Fixes a hub id at construction and passes it to controller.openHub on run.
 */
package io.element.android.features.home.impl.majlis

class OpenHubJob(
    private val controller: MajlisController,
    private val hubId: String,
) {
    suspend fun run() {
        controller.openHub(hubId)
    }
}
