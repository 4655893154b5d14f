package io.element.android.features.home.impl.drive

import java.io.InputStream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * User-facing file store: browse a directory path one level at a time, upload a file into the
 * current folder, and request a download URL for a file.
 */
class DriveController(
    private val service: DriveService,
) {
    private val _state = MutableStateFlow<DriveState>(DriveState.Loading)
    val state: StateFlow<DriveState> = _state.asStateFlow()

    /** The folders the user has descended into, root-first; the current folder is the last entry. */
    private val crumbs = mutableListOf<Crumb>()

    /**
     * Navigates to [path] and lists it, showing `Loading` while the listing fetches.
     *
     * [preserveUpload] carries an in-flight upload's progress over into the new listing.
     */
    suspend fun load(
        path: String = "",
        preserveUpload: Boolean = true,
    ) {
        // Only root resets the trail; a non-empty path relies on the caller having already pushed
        // its crumb.
        if (path.isEmpty()) crumbs.clear() // returning to home (root)
        val currentFolder = _state.value as? DriveState.Loaded
        // Captured before the Loading state replaces it, since Loading carries no upload.
        val keptUpload = if (preserveUpload) currentFolder?.upload else null
        _state.value = DriveState.Loading
        try {
            val entries = service.list(path)
            val crumbNames = crumbs.fold(emptyList<String>()) { acc, crumb -> acc + crumb.name }
            _state.value = DriveState.Loaded(path, crumbNames, entries, upload = keptUpload)
        } catch (e: Exception) {
            // Log only the depth of `path`, never its value, so no storage path reaches the log.
            Timber.w(e, "Drive listing failed to load (depth=${depthOf(path)})")
            _state.value = DriveState.Failed(e.message ?: "Your files couldn't load just now.")
        }
    }

    /** Descends into a folder [entry] and lists it. No-op for a file. */
    suspend fun openFolder(entry: DriveEntry) {
        if (!entry.isDir) return
        // Pushed before loading so the new listing's breadcrumbs include this folder; the crumb
        // stays even if the listing fails.
        crumbs.add(Crumb(key = entry.key, name = entry.name))
        load(entry.key)
    }

    /** Jumps back to breadcrumb [index] (0 = root) and lists that folder. No-op for the current one. */
    suspend fun navigateTo(index: Int) {
        val current = _state.value as? DriveState.Loaded ?: return
        // A negative index clears the trail to root; an index at or past the crumb count removes
        // nothing.
        while (crumbs.size > index.coerceAtLeast(0)) crumbs.removeAt(crumbs.lastIndex)
        val path = crumbs.lastOrNull()?.key ?: ""
        if (path != current.path) load(path)
    }

    /** Whether the user is inside a folder. */
    fun canNavigateUp(): Boolean = _state.value.let { it is DriveState.Loaded && it.path.isNotEmpty() }

    /** Pops one folder level and lists it. No-op at the Drive root. */
    suspend fun navigateUp() {
        val current = _state.value as? DriveState.Loaded ?: return
        // At root the breadcrumbs are empty, so this passes -1, which coerces to root and triggers
        // no reload.
        navigateTo(current.breadcrumbs.size - 1)
    }

    /**
     * Uploads a local file into the current folder. A file over 250 MiB surfaces
     * [DriveNotice.FILE_TOO_LARGE] rather than an error. Progress ticks via [DriveUpload]; on success
     * the listing is refreshed.
     */
    suspend fun upload(
        name: String,
        size: Long,
        contentType: String,
        openStream: () -> InputStream?,
    ) {
        val current = _state.value as? DriveState.Loaded ?: return
        // 262_144_000 bytes is 250 × 1024 × 1024, i.e. 250 MiB; a file of exactly that size is
        // still accepted.
        if (size > 262_144_000L) {
            _state.value = current.copy(notice = DriveNotice.FILE_TOO_LARGE)
            return
        }
        _state.value = current.copy(upload = DriveUpload(name, 0f), notice = null)
        try {
            service.upload(
                current.path,
                name,
                size,
                contentType,
                openStream,
                { progress: Float ->
                    val latest = _state.value as? DriveState.Loaded ?: return@upload
                    _state.value = latest.copy(upload = DriveUpload(name, progress))
                },
            )
            // Re-list the current folder; the progress strip is dropped.
            load(crumbs.lastOrNull()?.key ?: "", preserveUpload = false)
        } catch (e: Exception) {
            Timber.w(e, "Drive upload failed")
            // If the state is no longer Loaded, the failure leaves no notice.
            val failed = _state.value as? DriveState.Loaded ?: return
            _state.value = failed.copy(upload = null, notice = DriveNotice.UPLOAD_FAILED)
        }
    }

    /** Requests a download URL for [entry] and puts it into the state. */
    suspend fun requestDownload(entry: DriveEntry) {
        if (entry.isDir) return
        try {
            val url = service.downloadUrl(entry.key)
            // Re-read after the request so state changes made while it ran are kept.
            val current = _state.value as? DriveState.Loaded ?: return
            _state.value = current.copy(shareUrl = url, notice = null)
        } catch (e: Exception) {
            Timber.w(e, "Drive download-url failed")
            val current = _state.value as? DriveState.Loaded ?: return
            _state.value = current.copy(notice = DriveNotice.DOWNLOAD_FAILED)
        }
    }

    /** Clears a fetched download URL. */
    fun consumeShareUrl() {
        val current = _state.value as? DriveState.Loaded ?: return
        _state.value = current.copy(shareUrl = null)
    }

    /** Clears the shown notice. */
    fun clearNotice() {
        val current = _state.value as? DriveState.Loaded ?: return
        _state.value = current.copy(notice = null)
    }

    /** The root counts as depth 0; each descended folder adds one. Logged instead of the key. */
    private fun depthOf(path: String): Int = if (path.isEmpty()) 0 else crumbs.size.coerceAtLeast(1)

    private data class Crumb(
        val key: String,
        val name: String,
    )
}
