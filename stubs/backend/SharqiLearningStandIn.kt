/*
 * STAND-IN, not the real backend: the Sharqi chat and Learning endpoints of HisnBackendStandIn.
 * Sharqi and the tutor are no language model: their replies are built from the conversation sent
 * (the last question and how long the talk is), with a real per-account daily quota. Lessons,
 * per-account step progress and tutor sessions live in memory.
 */
package io.element.android.stubs.backend

import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

internal class SharqiLearningStandIn(private val standIn: HisnBackendStandIn) {
    private class Step(val heading: String, val body: String)
    private class Lesson(val id: String, val title: String, val summary: String, val steps: List<Step>)

    private val lessons = listOf(
        Lesson(
            "e2ee-basics", "End-to-end encryption basics", "How your messages stay yours.",
            listOf(
                Step("What it is", "A message is locked on your device with a key only the people in the chat hold."),
                Step("Keys", "Every device has its own key; a new device is verified by an old one."),
                Step("Verification", "Compare the codes with your contact to know no one sits in between."),
            ),
        ),
        Lesson(
            "coop-economics", "Cooperative economics", "Why the network is owned by its members.",
            listOf(
                Step("Members", "Each member holds one share and one vote."),
                Step("Smiles", "Smiles move between members without a middleman."),
            ),
        ),
    )

    /** account → lesson id → completed step indexes. */
    private val progress = ConcurrentHashMap<String, ConcurrentHashMap<String, MutableSet<Int>>>()

    /** account and day → questions asked that day, shared by Sharqi and the tutor. */
    private val asked = ConcurrentHashMap<String, Int>()

    /** tutor session id → (account, transcript). */
    private val sessions = ConcurrentHashMap<String, Pair<String, MutableList<JSONObject>>>()

    private fun done(account: String, lessonId: String) = progress.getOrPut(account) { ConcurrentHashMap() }
        .getOrPut(lessonId) { ConcurrentHashMap.newKeySet() }

    /** Counts one question against today's quota; null once it is spent. */
    private fun spend(account: String): Int? {
        val used = asked.merge("$account ${LocalDate.now()}", 1, Int::plus)!!
        return (DAILY_QUOTA - used).takeIf { it >= 0 }
    }

    private fun answer(messages: List<JSONObject>, who: String): String {
        val question = messages.lastOrNull { it.optString("role") == "user" }?.optString("content").orEmpty()
        val turns = messages.count { it.optString("role") == "user" }
        return "$who (stand-in) heard \"$question\" — question $turns of this conversation."
    }

    private fun JSONArray?.objects(): List<JSONObject> = (0 until (this?.length() ?: 0)).mapNotNull { this!!.optJSONObject(it) }

    fun register() = with(standIn) {
        route("POST", "$SHARQI/chat") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val remaining = spend(account) ?: return@route call.respond(429, JSONObject().put("error", "daily quota spent"))
            val reply = answer(call.json.optJSONArray("messages").objects(), "Sharqi")
            call.respond(200, JSONObject().put("result", JSONObject().put("reply", reply).put("model", MODEL).put("remainingToday", remaining)))
        }
        route("POST", "$SHARQI/stream") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val remaining = spend(account)
            val sse = StringBuilder()
            if (remaining == null) {
                sse.append("event: error\ndata: {\"error\":\"daily quota spent\"}\n\n")
            } else {
                answer(call.json.optJSONArray("messages").objects(), "Sharqi").split(' ').forEachIndexed { i, word ->
                    sse.append("data: ").append(JSONObject().put("delta", if (i == 0) word else " $word")).append("\n\n")
                }
                sse.append("event: done\ndata: ").append(JSONObject().put("model", MODEL).put("remainingToday", remaining)).append("\n\n")
            }
            val bytes = sse.toString().toByteArray(Charsets.UTF_8)
            call.exchange.responseHeaders.add("Content-Type", "text/event-stream")
            call.exchange.sendResponseHeaders(200, bytes.size.toLong())
            call.exchange.responseBody.use { it.write(bytes) }
        }

        api("GET", LESSONS) { call, account ->
            val from = call.query["cursor"]?.toIntOrNull() ?: 0
            val page = lessons.drop(from).take(PAGE_SIZE)
            JSONObject().put(
                "lessons",
                JSONArray(page.map { l ->
                    JSONObject().put("id", l.id).put("title", l.title).put("summary", l.summary)
                        .put("progress", done(account, l.id).size.toDouble() / l.steps.size)
                }),
            ).apply { if (from + PAGE_SIZE < lessons.size) put("nextCursor", (from + PAGE_SIZE).toString()) }
        }
        // One route per lesson, as the router matches whole paths.
        lessons.forEach { l ->
            api("GET", "$LESSONS/${l.id}") { _, account ->
                val completed = done(account, l.id)
                JSONObject().put(
                    "lesson",
                    JSONObject().put("id", l.id).put("title", l.title).put("summary", l.summary).put(
                        "steps",
                        JSONArray(l.steps.mapIndexed { i, s ->
                            JSONObject().put("index", i).put("heading", s.heading).put("body", s.body).put("completed", i in completed)
                        }),
                    ),
                )
            }
        }
        route("POST", "$LEARNING/progress") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val lesson = lessons.firstOrNull { it.id == call.json.optString("lessonId") }
            val step = call.json.optInt("stepIndex", -1)
            if (lesson == null || step !in lesson.steps.indices) return@route call.respond(404, JSONObject().put("error", "no such step"))
            val completed = done(account, lesson.id)
            if (call.json.optBoolean("completed")) completed += step else completed -= step
            call.respond(200, JSONObject().put("progress", JSONObject().put("step", step).put("total", lesson.steps.size).put("completed", completed.size)))
        }
        route("POST", "$LEARNING/tutor") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val id = call.json.optString("sessionId").ifEmpty { UUID.randomUUID().toString() }
            val session = sessions.getOrPut(id) { account to mutableListOf() }
            if (session.first != account) return@route call.respond(404, JSONObject().put("error", "no such session"))
            val remaining = spend(account) ?: return@route call.respond(429, JSONObject().put("error", "daily quota spent"))
            session.second += call.json.optJSONArray("messages").objects()
            val reply = answer(session.second, "The tutor")
            session.second += JSONObject().put("role", "assistant").put("content", reply)
            call.respond(200, JSONObject().put("reply", reply).put("remainingToday", remaining).put("sessionId", id))
        }
    }

    private companion object {
        const val SHARQI = "/api/mobile/v1/sharqi"
        const val LEARNING = "/api/mobile/v1/learning"
        const val LESSONS = "$LEARNING/lessons"
        const val MODEL = "kawkav-stand-in"
        const val PAGE_SIZE = 20
        const val DAILY_QUOTA = 50
    }
}
