/*
 * Opens a "hospitality" thread to the host, then shows the Inbox tab on success.
 */
package io.element.android.features.home.impl.findme

import kotlin.Unit

internal suspend fun startHospitalityThread(
    controller: FindMeCommerceController,
    host: FindMeHost,
    body: String,
    onSelectTab: (FindMeWingTab) -> Unit,
) {
    val ok = controller.startThread("hospitality", host.id, body)
    // When startThread returns false, onSelectTab is not called and the tab stays as it was.
    if (ok) {
        onSelectTab(FindMeWingTab.Inbox)
    }
}
