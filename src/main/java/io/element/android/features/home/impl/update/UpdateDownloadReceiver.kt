package io.element.android.features.home.impl.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives [DownloadManager.ACTION_DOWNLOAD_COMPLETE] and delegates the completed id to the
 * [TashabookUpdateService] singleton via [HisnUpdate.default], since a receiver is instantiated by
 * the system outside the DI graph.
 */
class UpdateDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        // -1 is returned when the extra is absent and is treated as no download.
        val completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        if (completedId == -1L) return
        // goAsync() so the work runs off the main thread; the pending result is finished when the
        // coroutine completes.
        val pending = goAsync()
        // This scope is tied to no lifecycle; goAsync keeps the broadcast alive until finish is
        // called.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                HisnUpdate.default(context).onDownloadComplete(completedId)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it still propagates.
                throw e
            } catch (e: Exception) {
                // Swallowed so a broadcast can never crash the process.
            } finally {
                // Runs on success, failure and cancellation, so the pending result is always
                // finished.
                pending.finish()
            }
        }
    }
}
