/*
 * Controls for the ntfy connection service; the boot receiver calls only ensureRunning.
 */
package io.element.android.libraries.pushproviders.ntfy

interface NtfyConnectionServiceManager {
    fun ensureRunning()
    fun refresh()
    fun stop()
}
