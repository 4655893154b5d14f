package io.element.android.features.home.impl.ai

import org.json.JSONArray
import org.json.JSONObject

/**
 * Translates a Server-Sent Events (SSE) line stream into [AiStreamEvent]s, one
 * line at a time, without holding the whole stream in memory: feed it lines with
 * [accept] as they arrive, in order, and call [endOfStream] once the connection
 * closes for any reason.
 *
 * Per-line contract:
 * - blank lines and `:`-prefixed comments/keep-alive heartbeats are ignored;
 *   a blank line also clears the pending event name;
 * - `event: <name>` names the following `data:` line's payload and governs how
 *   it is interpreted;
 * - `data: [DONE]`, or a JSON payload under `event: done`, ends the stream
 *   ([AiStreamEvent.Done]);
 * - an `event: error` data payload `{ "error": "..." }` ends the stream with
 *   [AiStreamEvent.Failed] — never rendered as reply text;
 * - any other JSON `data:` line is an unnamed chunk — a `{ "error": "..." }`
 *   chunk is treated as a mid-stream failure, a flat delta field (`delta` /
 *   `token` / `text` / `content`, in that order) or `choices[0].delta.content`
 *   is emitted as [AiStreamEvent.Delta], and chunks carrying no text are skipped;
 * - non-JSON `data:` payloads are treated as a raw delta token so the client
 *   never silently loses reply text.
 *
 * Pure Kotlin (no android.*, no Compose) so it runs under a plain JVM unit test.
 */
class AiStreamParser {
    private var pendingEvent: String? = null
    private var terminated = false

    /**
     * Feeds one line of the SSE body. Returns the event this line completes, or
     * `null` when the line carries no user-visible payload (blank separator,
     * comment, event-name header). Once a terminal event (`Done`/`Failed`) has
     * been produced, every further line returns `null` without touching internal
     * state — a stream terminates exactly once.
     */
    fun accept(line: String): AiStreamEvent? {
        // Stays set for the parser's lifetime, so one instance serves one stream; use a new
        // instance per request.
        if (terminated) return null

        if (line.isBlank()) {
            // A blank line ends the SSE event, so an `event:` name applies only to data lines
            // before the next blank line.
            pendingEvent = null
            return null
        }
        if (line.startsWith(":")) return null // SSE comment / heartbeat
        if (line.startsWith("event:")) {
            // Splits at the first colon and trims, so "event:done" and "event: done" both give
            // "done".
            pendingEvent = line.substringAfter(':').trim()
            return null
        }

        val data = when {
            // Only the first colon is cut, so colons inside the JSON payload survive; only the
            // single optional space after "data:" is dropped.
            line.startsWith("data:") -> line.substringAfter(':').removePrefix(" ")
            // Bare JSON lines are read as if prefixed with "data:".
            line.startsWith("{") || line.startsWith("[") -> line.trim() // bare JSON line
            else -> return null // unknown SSE field (id:, retry:) — ignore
        }
        // An empty "data:" line emits nothing and keeps the pending event name.
        if (data.isEmpty()) return null

        // Checked before the error event, so `event: error` followed by `data: [DONE]` ends as
        // Done, not Failed.
        if (data == DONE_MARKER) {
            terminated = true
            return AiStreamEvent.Done(model = null, remainingToday = null)
        }
        // Any payload under `event: error` fails the stream, JSON or not.
        if (pendingEvent == EVENT_ERROR) {
            terminated = true
            return AiStreamEvent.Failed(parseErrorReason(data))
        }

        // A JSON array such as "[1,2]" does not parse as an object, so it is emitted as raw delta
        // text.
        val json = runCatching { JSONObject(data) }.getOrNull()
            ?: return AiStreamEvent.Delta(data)
        return parseJson(json)
    }

    /**
     * Call exactly once after the last line has been fed (the connection closed,
     * cleanly or not). If the stream already terminated with an explicit
     * `Done`/`Failed` this returns `null`; if it closed without either, it
     * synthesises a usage-less [AiStreamEvent.Done] so every pending-bubble
     * state is cleared exactly once.
     */
    fun endOfStream(): AiStreamEvent? {
        if (terminated) return null
        terminated = true
        return AiStreamEvent.Done(model = null, remainingToday = null)
    }

    private fun parseJson(json: JSONObject): AiStreamEvent? {
        // A flat `{"error": ...}` payload arriving without a pending event name
        // is surfaced as a failed stream so the UI shows an error instead of
        // swallowing it as reply text.
        val flatError = json.optString("error")
        if (flatError.isNotEmpty()) {
            terminated = true
            return AiStreamEvent.Failed(flatError)
        }

        // Done is tested before the delta fields, so text carried on a done chunk is not emitted.
        val isDone = json.optBoolean("done", false) ||
            pendingEvent == EVENT_DONE ||
            json.optString("type").ifEmpty { null }.let {
                it == "done" || it == "message_stop" || it == "completed"
            }
        if (isDone) {
            terminated = true
            val remaining = when {
                // The camelCase key wins when both spellings are present.
                json.has("remainingToday") -> json.optInt("remainingToday")
                json.has("remaining_today") -> json.optInt("remaining_today")
                else -> null
            }
            return AiStreamEvent.Done(
                model = json.optString("model").ifEmpty { null },
                remainingToday = remaining,
            )
        }

        for (field in DELTA_FIELDS) {
            // The first non-empty field wins: {"delta":"","text":"hi"} emits "hi".
            val token = json.optString(field).ifEmpty { null } ?: continue
            return AiStreamEvent.Delta(token)
        }
        // OpenAI-style chunks carry the reply text at `choices[0].delta.content`;
        // chunks without text are skipped (`null`, nothing to render) rather than
        // leaking a literal "{...}" into the reply bubble.
        json.optJSONArray("choices")?.optJSONObject(0)
            ?.optJSONObject("delta")?.optString("content")?.takeIf { it.isNotEmpty() }
            ?.let { return AiStreamEvent.Delta(it) }
        // Skipped chunks leave the stream open and the pending event name unchanged.
        return null
    }

    private fun parseErrorReason(data: String): String {
        // Non-JSON data makes the parse fail, giving null, so the raw data is returned below.
        val message = runCatching { JSONObject(data).optString("error") }.getOrNull()
        if (!message.isNullOrEmpty()) return message
        // Non-JSON error payload — surface it verbatim so the reply-panel error
        // state shows the actual reason instead of a bare "stream failed".
        return data.ifEmpty { "sharqi stream reported an error" }
    }

    private companion object {
        // The literal SSE end-of-stream sentinel (`data: [DONE]`).
        const val DONE_MARKER = "[DONE]"

        const val EVENT_ERROR = "error"

        const val EVENT_DONE = "done"

        // Flat delta field names, most specific first — the `delta` field,
        // then the `token`/`text`/`content` aliases.
        private val DELTA_FIELDS = arrayOf("delta", "token", "text", "content")
    }
}
