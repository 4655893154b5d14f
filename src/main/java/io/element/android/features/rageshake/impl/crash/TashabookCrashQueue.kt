package io.element.android.features.rageshake.impl.crash

import android.content.Context
import java.io.File
import java.io.IOException
import org.json.JSONException

/**
 * Tashabook: the local crash queue. Reports are plain files that survive the process
 * dying, so a report written in the crashing process is still there on the next
 * launch.
 *
 * Each crash is one self-contained JSON file. The queue is capped: once it holds
 * more than [maxReports] files the oldest are dropped first, so a crash loop can never
 * fill the device.
 *
 * Production wiring uses [create], which points the queue at this app's private
 * `filesDir`.
 *
 * Thread-safety: [enqueue], [pending], [delete] and [clear] are `@Synchronized`, so
 * writers and readers on different threads can't race each other.
 */
class TashabookCrashQueue internal constructor(
    private val directory: File,
    private val maxReports: Int = MAX_REPORTS,
) {
    /** Persist one crash report. Blocking file I/O — call off the main thread. */
    @Synchronized
    @Throws(IOException::class, JSONException::class)
    fun enqueue(report: TashabookCrashReport) {
        // Creates the directory on first use or after app data is cleared; without it writeText
        // throws because the parent is missing. A directory that already exists is left as is.
        directory.mkdirs()
        // The nanosecond part keeps two crashes in the same millisecond in distinct
        // files instead of the first being silently overwritten.
        val file = File(directory, "crash-${System.currentTimeMillis()}-${System.nanoTime()}.json")
        file.writeText(report.toJson().toString())
        // Trims after writing, so the new report counts toward the cap and the oldest ones go
        // instead.
        trimToCap()
    }

    /** Pending crash files, oldest first (by the millisecond-stamped name). */
    @Synchronized
    fun pending(): List<File> = directory
        .listFiles { f -> f.isFile && f.name.startsWith("crash-") && f.name.endsWith(".json") }
        ?.sortedBy { it.name }
        ?: emptyList()

    /** Remove a report once it has been handled. */
    @Synchronized
    fun delete(file: File) {
        // The result is ignored, so deleting a file that is already gone is a no-op.
        file.delete()
    }

    /** Wipe the queue entirely. */
    @Synchronized
    fun clear() {
        // Only files matching the crash-*.json pattern are removed; anything else in the directory
        // stays. pending() takes the same monitor again, which is allowed because it is reentrant.
        pending().forEach { it.delete() }
    }

    private fun trimToCap() {
        val files = pending()
        // Example: with a cap of 20 and 23 files, the first 3 by name are deleted.
        if (files.size <= maxReports) return
        // Name-ordered oldest-first; drop from the front so the newest survive.
        files.take(files.size - maxReports).forEach { it.delete() }
    }

    companion object {
        /** Maximum queued reports before the oldest are pruned. */
        const val MAX_REPORTS = 20

        /**
         * Production queue rooted in this app's private `filesDir`.
         */
        fun create(context: Context): TashabookCrashQueue = TashabookCrashQueue(
            directory = File(context.applicationContext.filesDir, "tashabook-crash-queue"),
        )
    }
}
