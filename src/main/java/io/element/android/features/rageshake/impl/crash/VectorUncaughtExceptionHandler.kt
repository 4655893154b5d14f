package io.element.android.features.rageshake.impl.crash

/**
 * The process's uncaught-exception handler: records the crash into the queue, keeps its trace for
 * the next start, then hands the crash on to the handler that was there before.
 */
class VectorUncaughtExceptionHandler(
    private val crashDataStore: PreferencesCrashDataStore,
    private val recorder: TashabookCrashRecorder,
) : Thread.UncaughtExceptionHandler {
    private var previous: Thread.UncaughtExceptionHandler? = null

    fun activate() {
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        recorder.record(thread, throwable)
        runCatching { crashDataStore.setCrashData(throwable.stackTraceToString()) }
        previous?.uncaughtException(thread, throwable)
    }
}
