package io.element.android.features.home.impl.update

import java.io.File

/** What the update banner shows: an [available] release, a download, an APK [readyToInstall], or a failed check of it. */
data class UpdateState(
    val available: UpdateManifest? = null,
    val downloadInProgress: Boolean = false,
    /** The downloaded APK whose SHA-256 matched; non-null means ready to install. */
    val readyToInstall: File? = null,
    val verificationFailed: Boolean = false,
    /** The version the user chose to install later; its banner stays hidden. */
    val deferredVersionCode: Long? = null,
)
