package io.element.android.features.home.impl.update

import kotlinx.coroutines.flow.StateFlow

/**
 * App self-update service.
 *
 * The interface exists so the implementation can be stubbed: when
 * [io.element.android.features.home.impl.backend.HisnBackendConfig] is OFF, [NoOpTashabookUpdateService]
 * is used.
 */
interface TashabookUpdateService {
    /** The update state the UI observes. */
    val state: StateFlow<UpdateState>

    /** Checks for a newer build if a check is due. */
    suspend fun checkForUpdateIfDue()

    /**
     * Enqueues a download of [manifest]'s APK.
     *
     * @param allowMetered whether the download may run on a metered connection.
     */
    fun enqueueDownload(manifest: UpdateManifest, allowMetered: Boolean)

    /** Called by [UpdateDownloadReceiver] when the download with [downloadId] completes. */
    fun onDownloadComplete(downloadId: Long)

    /** Hands the downloaded APK to the system installer. */
    fun installReadyApk()

    /** Whether the app may launch the package installer (the OS install-source permission). */
    fun canInstallPackages(): Boolean

    /** Opens the "install unknown apps" settings page for this app so the user can grant the source. */
    fun openInstallPermissionSettings()

    /** Remembers that the user deferred the current update. */
    fun deferCurrentUpdate()

    /** Whether the active network is metered. */
    fun isMeteredConnection(): Boolean

    /** Clears a verification failure so the user can retry. */
    fun clearVerificationFailure()
}
