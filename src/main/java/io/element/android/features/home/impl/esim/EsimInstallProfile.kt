/*
 * Forwards a profile's activation code to the controller's install, suspending until the install
 * ends.
 */
package io.element.android.features.home.impl.esim

import android.app.Activity

internal suspend fun installProfile(controller: EsimInstallController, activity: Activity, profile: EsimProfile, simulate: Boolean) {
    controller.install(activity, profile.activationCode, simulate)
}
