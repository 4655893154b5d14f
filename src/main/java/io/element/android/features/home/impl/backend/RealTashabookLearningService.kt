/*
 * Talks to a remote learning backend over HTTP to list lessons, load one lesson with its steps,
 * record step completion and exchange messages with a tutor. Each public method builds its request
 * and runs it through authed, which supplies a bearer token from oidc and retries once with a
 * refreshed token after a 401. request makes the blocking HttpURLConnection call on
 * Dispatchers.IO, turns other non-2xx statuses into HisnLearningException, and unwraps a "result"
 * object when present. Responses are parsed leniently, with missing fields falling back to
 * defaults. The only mutable state is tutorSessionId, written from tutor replies and read on the
 * next askTutor call.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.learning.LearningLesson
import io.element.android.features.home.impl.learning.LearningLessonDetail
import io.element.android.features.home.impl.learning.LearningService
import io.element.android.features.home.impl.learning.LearningStep
import io.element.android.features.home.impl.learning.LessonsPage
import io.element.android.features.home.impl.learning.StepProgress
import io.element.android.features.home.impl.learning.TutorChatMessage
import io.element.android.features.home.impl.learning.TutorReply
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 🎓 خدمة التعلّم عبر facade الدروس.
 *
 * تمرّ عبر `HisnOidcClient` (bearer + 401→refresh مرة واحدة ثم `HisnAuthRequiredException`).
 *
 * `lessons` GET; `progress`/`tutor` POST. أشكال الجواب تقبل مغلّفاً `result`.
 *
 * عند فشل الشبكة يُعاد الاستثناء كما هو. لا مفاتيح مضمّنة (الجلسة فقط).
 */
class RealTashabookLearningService(
    context: Context,
    private val oidc: HisnOidcClient,
) : LearningService {

    /**
     * The application context rather than the passed one is kept; it is only used to start
     * interactive login in authed.
     */
    private val appContext = context.applicationContext

    /** session المعالج الحالي (يُعاد استخدامه). */
    private var tutorSessionId: String? = null

    override suspend fun getLessons(cursor: String?): LessonsPage {
        // A null or empty cursor means the first page, and the query string is then omitted
        // entirely.
        val query = if (cursor.isNullOrEmpty()) emptyMap() else mapOf("cursor" to cursor)
        val resp = authed { token -> request("GET", LESSONS_PATH, query, body = null, token) }
        // Without a "lessons" array the page is empty and has no next cursor, even if the response
        // carries one.
        val arr = resp.optJSONArray("lessons") ?: return LessonsPage(emptyList(), null)

        val lessons = buildList {
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                // optString returns "" for a missing key, so items without a non-empty id or title
                // are skipped silently.
                val id = item.optString("id").ifEmpty { null } ?: continue
                val title = item.optString("title").ifEmpty { null } ?: continue
                add(
                    LearningLesson(
                        id = id,
                        title = title,
                        summary = item.optString("summary").ifEmpty { null },
                        progress = if (item.has("progress")) {
                            // Progress is clamped to 0..1, so 1.4 becomes 1.0 and -0.2 becomes
                            // 0.0.
                            item.optDouble("progress").toFloat().coerceIn(0f, 1f)
                        } else null,
                    ),
                )
            }
        }
        // An empty cursor is turned into null, which callers see as no further page.
        return LessonsPage(lessons, nextCursor = optStringAny(resp, "nextCursor")?.ifEmpty { null })
    }

    override suspend fun getLesson(id: String): LearningLessonDetail {
        // 🛡️ معرّف الدرس يدخل المسار → ترميز (%20 ليس +).
        val path = "$LESSONS_PATH/${URLEncoder.encode(id, "UTF-8").replace("+", "%20")}"
        val resp = authed { token -> request("GET", path, emptyMap(), body = null, token) }
        // The lesson may be nested under "lesson" or be the top-level object itself.
        val lesson = resp.optJSONObject("lesson") ?: resp

        val stepsArr = lesson.optJSONArray("steps") ?: JSONArray()
        val steps = buildList {
            for (i in 0 until stepsArr.length()) {
                val s = stepsArr.optJSONObject(i) ?: continue
                add(
                    LearningStep(
                        index = s.optInt("index", i),
                        heading = s.optString("heading"),
                        body = s.optString("body"),
                        completed = s.optBoolean("completed", false),
                    ),
                )
            }
        }
        // The id falls back to the requested one, while a missing title becomes "".
        return LearningLessonDetail(
            id = lesson.optString("id").ifEmpty { id },
            title = lesson.optString("title"),
            summary = lesson.optString("summary").ifEmpty { null },
            steps = steps.sortedBy { it.index },
        )
    }

    override suspend fun setStepCompleted(lessonId: String, stepIndex: Int, completed: Boolean): StepProgress {
        val body = JSONObject().apply {
            put("lessonId", lessonId)
            put("stepIndex", stepIndex)
            put("completed", completed)
        }
        val resp = authed { token -> request("POST", PROGRESS_PATH, emptyMap(), body, token) }
        // Without a "progress" object the result echoes the requested step with zero total and
        // zero completed.
        val p = resp.optJSONObject("progress") ?: return StepProgress(stepIndex, 0, 0)
        return StepProgress(
            step = p.optInt("step", stepIndex),
            total = p.optInt("total", 0),
            completed = p.optInt("completed", 0),
        )
    }

    override suspend fun askTutor(messages: List<TutorChatMessage>): TutorReply {
        // 🛡️ عند session موجود نُرسل آخر رسالة فقط. بلا session (أول دور) نُرسل التاريخ كاملاً
        // ليُبنى السياق.
        val existing = tutorSessionId
        // With a session and five messages, only the fifth is sent; an empty list is sent as is.
        val toSend = if (existing != null && messages.isNotEmpty()) listOf(messages.last()) else messages

        val body = JSONObject().apply {
            if (existing != null) put("sessionId", existing)
            put(
                "messages",
                JSONArray().apply {
                    toSend.forEach { m ->
                        put(JSONObject().apply { put("role", m.role); put("content", m.content) })
                    }
                },
            )
        }
        val resp = authed { token -> request("POST", TUTOR_PATH, emptyMap(), body, token) }
        // The session id is only replaced when the response has a non-empty one, so an absent
        // field keeps the previous session.
        resp.optString("sessionId").ifEmpty { null }?.let { tutorSessionId = it }
        // الجواب يحمل reply/remainingToday/sessionId (يُقبَل مغلّفاً result).
        return TutorReply(
            reply = resp.optString("reply"),
            // نقبل remainingToday وremaining_today معاً.
            remainingToday = when {
                // Checking has() first keeps a real 0 distinct from an absent count, which yields
                // null.
                resp.has("remainingToday") -> resp.optInt("remainingToday")
                resp.has("remaining_today") -> resp.optInt("remaining_today")
                else -> null
            },
        )
    }

    /**
     * A null token starts interactive login and throws at once. A first 401 triggers one refresh
     * and a second run of call; a null refresh or a second 401 throws HisnAuthRequiredException.
     * Other exceptions pass through unchanged. Because call may run twice, it must tolerate being
     * repeated.
     */
    private suspend fun <T> authed(call: suspend (bearer: String) -> T): T {
        val bearer = oidc.getFreshAccessToken()
        if (bearer == null) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        return try {
            call(bearer)
        } catch (e: UnauthorizedException) {
            val refreshed = oidc.refreshAccessToken()
                ?: throw HisnAuthRequiredException("learning facade rejected the bearer")
            try {
                call(refreshed)
            } catch (e2: UnauthorizedException) {
                throw HisnAuthRequiredException("learning facade rejected the bearer")
            }
        }
    }

    private suspend fun request(
        method: String,
        path: String,
        query: Map<String, String> = emptyMap(),
        body: JSONObject? = null,
        bearer: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val conn = URL(buildUrl(path, query)).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.connectTimeout = TIMEOUT_MS
        conn.readTimeout = READ_TIMEOUT_MS
        conn.setRequestProperty("Authorization", "Bearer $bearer")
        conn.setRequestProperty("Accept", "application/json")
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
        }
        try {
            // Kotlin's toByteArray() encodes as UTF-8. Writing the body sends it before
            // responseCode waits for the reply.
            body?.let { conn.outputStream.use { os -> os.write(it.toString().toByteArray()) } }
            val status = conn.responseCode
            // A 401 becomes the private UnauthorizedException, before any body is read, so authed
            // can refresh and retry.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) throw UnauthorizedException()
            // The error stream can be null, and the text then becomes "".
            val text = (if (status in 200..299) conn.inputStream else conn.errorStream)
                ?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (status !in 200..299) {
                throw HisnLearningException("learning facade $method $path -> $status")
            }
            // An empty or unparseable body becomes an empty object, so callers get their default
            // values instead of an error.
            val json = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
            json.optJSONObject("result") ?: json
        } finally {
            // The finally block disconnects on every path, thrown exceptions included.
            conn.disconnect()
        }
    }

    private fun buildUrl(path: String, params: Map<String, String>): String {
        val base = HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL) + path
        if (params.isEmpty()) return base
        // Keys and values are form-encoded, so a cursor "a b" becomes cursor=a+b, which query
        // strings accept.
        val q = params.entries.joinToString("&") { (k, v) ->
            "${enc(k)}=${enc(v)}"
        }
        return "$base?$q"
    }

    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * Only passes between request and authed; authed converts it, so it never reaches callers.
     */
    private class UnauthorizedException : Exception()

    private companion object {
        const val LESSONS_PATH = "/api/mobile/v1/learning/lessons"
        const val PROGRESS_PATH = "/api/mobile/v1/learning/progress"
        const val TUTOR_PATH = "/api/mobile/v1/learning/tutor"
        // Both timeouts are in milliseconds: 20 s to connect and 45 s for each read.
        const val TIMEOUT_MS = 20_000
        // قراءة أطول من الاتصال.
        const val READ_TIMEOUT_MS = 45_000
    }
}
