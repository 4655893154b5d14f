/*
 * Deletes the cache directory's contents, not the directory, on a coroutine in the app-wide scope.
 */
package io.element.android.features.cachecleaner.impl

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.features.cachecleaner.api.CacheCleaner
import io.element.android.libraries.di.CacheDirectory
import io.element.android.libraries.di.annotations.AppCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/** Deletes what the cache directory holds, off the main thread. */
@ContributesBinding(AppScope::class)
@Inject
class DefaultCacheCleaner(
    @AppCoroutineScope private val scope: CoroutineScope,
    @CacheDirectory private val cacheDir: File,
) : CacheCleaner {
    /**
     * Returns before deletion finishes; callers cannot await it or learn whether any file failed.
     */
    override fun clearCache() {
        scope.launch(Dispatchers.IO) {
            // listFiles() is null when the directory is missing or unreadable, and then nothing is
            // deleted.
            cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
