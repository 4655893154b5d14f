package io.element.android.features.rageshake.impl.crash

import io.element.android.libraries.core.meta.BuildMeta
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * Tashabook: one captured crash, snapshotted at crash time.
 *
 * Privacy: the snapshot carries coarse device/app info, the crash itself, and a
 * scrubbed recent-log tail when one was captured. It deliberately records NO user
 * id — the field is present but always null.
 */
data class TashabookCrashReport(
    val appVersion: String,
    val versionCode: Long,
    val deviceModel: String,
    val androidSdk: Int,
    val buildType: String,
    val thread: String,
    val exceptionType: String,
    val exceptionMessage: String,
    val stack: String,
    /** Scrubbed last-N log lines, or null when none were captured. */
    val logTail: String?,
    /** ISO-8601 UTC capture time. */
    val ts: String,
) {
    /** Serialize to the crash-report body JSON. */
    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject()
        .put("appVersion", appVersion)
        .put("versionCode", versionCode)
        .put(
            "device",
            JSONObject()
                .put("model", deviceModel)
                .put("androidSdk", androidSdk),
        )
        .put("buildType", buildType)
        .put("thread", thread)
        .put(
            "exception",
            JSONObject()
                .put("type", exceptionType)
                .put("message", exceptionMessage)
                .put("stack", stack),
        )
        .put("logTail", logTail ?: JSONObject.NULL)
        .put("ts", ts)
        // We NEVER record a real user id; this field is present in the shape but
        // always null.
        .put("userId", JSONObject.NULL)

    companion object {
        // Bound the queued payload so a deep stack or runaway log can't bloat the
        // device's crash queue.
        const val MAX_MESSAGE_CHARS = 1_000
        // take keeps the head of the trace, where the throw site is, and drops deep frames and
        // trailing causes first.
        const val MAX_STACK_CHARS = 16_000
        // Applied with takeLast, so the newest lines survive. A full tail from the recorder (200
        // lines × 500 chars plus newlines, about 100,199 chars) is cut to its last 32,000.
        const val MAX_LOG_TAIL_CHARS = 32_000

        /** Build a report from the crashing [throwable] + [thread] and snapshot env fields. */
        fun from(
            thread: Thread,
            throwable: Throwable,
            buildMeta: BuildMeta,
            deviceModel: String,
            androidSdk: Int,
            logTail: String?,
        ): TashabookCrashReport {
            // printStackTrace also writes "Caused by" and suppressed sections, so the stack is
            // often longer than the top frames alone.
            val stack = StringWriter().also { throwable.printStackTrace(PrintWriter(it, true)) }.buffer.toString()
            // A null message becomes "". buildType is the enum name. versionCode and androidSdk
            // are numbers and are not truncated.
            return TashabookCrashReport(
                appVersion = buildMeta.versionName.take(MAX_MESSAGE_CHARS),
                versionCode = buildMeta.versionCode,
                deviceModel = deviceModel.take(MAX_MESSAGE_CHARS),
                androidSdk = androidSdk,
                buildType = buildMeta.buildType.name,
                thread = thread.name.take(MAX_MESSAGE_CHARS),
                exceptionType = throwable.javaClass.name.take(MAX_MESSAGE_CHARS),
                exceptionMessage = (throwable.message.orEmpty()).take(MAX_MESSAGE_CHARS),
                stack = stack.take(MAX_STACK_CHARS),
                logTail = logTail?.takeLast(MAX_LOG_TAIL_CHARS),
                ts = isoNow(),
            )
        }

        // A new formatter on each call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII, and the literal 'Z' is only correct because the zone is set to
        // UTC.
        private fun isoNow(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())
    }
}
