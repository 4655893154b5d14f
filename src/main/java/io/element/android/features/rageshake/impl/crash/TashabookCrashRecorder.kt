package io.element.android.features.rageshake.impl.crash

import android.os.Build
import io.element.android.libraries.core.meta.BuildMeta
import timber.log.Timber

/**
 * Tashabook: turns an uncaught crash into a queued [TashabookCrashReport].
 *
 * [record] is meant to be called from an uncaught-exception handler with the
 * crashing thread and throwable.
 *
 * For the log tail [install] `Timber.plant`s a small ring-buffer tree that keeps the
 * last [maxLogLines] log lines in memory (no file writes on the hot path); the recent
 * window is read back on a crash. The log tail is scrubbed before it is stored.
 *
 * Safety-critical: any failure in the recorder is caught so the original crash
 * always proceeds.
 */
class TashabookCrashRecorder(
    private val queue: TashabookCrashQueue,
    private val settings: TashabookCrashSettings,
    private val buildMeta: BuildMeta,
    private val maxLogLines: Int = MAX_LOG_LINES,
) {
    // Guarded by itself: Timber may log from any thread while the crash is read on
    // the crashing thread.
    private val ringBuffer = ArrayDeque<String>()

    /** Plant the in-memory log ring buffer. Call once at startup. */
    fun install() {
        Timber.plant(RingBufferTree())
    }

    /** Capture one crash. Must never throw — the original crash must still proceed. */
    fun record(thread: Thread, throwable: Throwable) {
        try {
            // When disabled nothing is queued, but the ring buffer keeps filling so a later crash
            // still has a tail.
            if (!settings.isEnabled) return
            // Joins under the lock because ArrayDeque is not thread-safe and Timber may append
            // from another thread mid-join. An empty buffer becomes null, so the report stores
            // JSON null instead of "".
            val logTail = synchronized(ringBuffer) {
                if (ringBuffer.isEmpty()) null else ringBuffer.joinToString("\n")
            }
            val report = TashabookCrashReport.from(
                thread = thread,
                throwable = throwable,
                buildMeta = buildMeta,
                deviceModel = Build.MODEL.orEmpty(),
                androidSdk = Build.VERSION.SDK_INT,
                // The log tail is captured from the user's real session, so it is
                // scrubbed before it is queued.
                logTail = logTail?.let(TashabookCrashLogScrubber::scrub),
            )
            queue.enqueue(report)
        } catch (e: Throwable) { // NOSONAR — crash reporting must not kill the process
            Timber.w(e, "Tashabook crash recorder failed; the original crash proceeds untouched")
        }
    }

    /** Keeps the newest [maxLogLines] one-line log entries in memory. */
    private inner class RingBufferTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Priorities outside VERBOSE..ERROR, such as ASSERT, fall through to "A".
            val level = when (priority) {
                android.util.Log.VERBOSE -> "V"
                android.util.Log.DEBUG -> "D"
                android.util.Log.INFO -> "I"
                android.util.Log.WARN -> "W"
                android.util.Log.ERROR -> "E"
                else -> "A"
            }
            // Only the message is kept, never t. Capping each line bounds memory to about 200 ×
            // 500 = 100,000 chars.
            val line = "$level/${tag ?: "app"}: $message".take(MAX_LOG_LINE_CHARS)
            synchronized(ringBuffer) {
                ringBuffer.addLast(line)
                // A loop rather than a single removal, so the size never exceeds maxLogLines.
                while (ringBuffer.size > maxLogLines) ringBuffer.removeFirst()
            }
        }
    }

    private companion object {
        const val MAX_LOG_LINES = 200
        const val MAX_LOG_LINE_CHARS = 500
    }
}
