/*
 * Implements the update service with no effects: state holds a default UpdateState that nothing
 * changes, and every action returns at once.
 */
package io.element.android.features.home.impl.update

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Inert [TashabookUpdateService]: keeps the default [UpdateState] forever and does nothing.
 * Returned when [io.element.android.features.home.impl.backend.HisnBackendConfig] is OFF.
 */
class NoOpTashabookUpdateService : TashabookUpdateService {
    /**
     * Private mutable flow exposed read-only through state; no method here writes to it.
     */
    private val _state = MutableStateFlow(UpdateState())

    override val state: StateFlow<UpdateState> = _state

    override suspend fun checkForUpdateIfDue() = Unit

    override fun enqueueDownload(manifest: UpdateManifest, allowMetered: Boolean) = Unit

    override fun onDownloadComplete(downloadId: Long) = Unit

    override fun installReadyApk() = Unit

    /**
     * Returning false means callers never see install permission as granted.
     */
    override fun canInstallPackages(): Boolean = false

    override fun openInstallPermissionSettings() = Unit

    override fun deferCurrentUpdate() = Unit

    /**
     * Returns false whatever the active network is.
     */
    override fun isMeteredConnection(): Boolean = false

    override fun clearVerificationFailure() = Unit
}
