/*
 * STAND-IN, not the real backend: the Shorts (videos) endpoints of HisnBackendStandIn. A fixed
 * catalogue of posters without video files; likes per account and comments live in memory, so the
 * counts a feed page shows come from what earlier calls wrote.
 */
package io.element.android.stubs.backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

internal class ShortsStandIn(private val standIn: HisnBackendStandIn) {
    private class Video(val id: String, val author: String, val caption: String)

    private val videos = (1..CATALOGUE_SIZE).map { Video("short-$it", "@wing${it % 4}", "Short number $it") }

    /** video id → accounts that like it. */
    private val likes = ConcurrentHashMap<String, MutableSet<String>>()

    /** video id → comments, newest first. */
    private val comments = ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>()

    private fun likers(id: String) = likes.getOrPut(id) { ConcurrentHashMap.newKeySet() }
    private fun thread(id: String) = comments.getOrPut(id) { CopyOnWriteArrayList() }

    fun register() = with(standIn) {
        api("GET", VIDEOS) { call, account ->
            val from = call.query["cursor"]?.toIntOrNull() ?: 0
            val rows = videos.drop(from).take(FEED_PAGE).map { v ->
                JSONObject().put("id", v.id).put("author_handle", v.author).put("caption", v.caption)
                    .put("like_count", likers(v.id).size).put("comment_count", thread(v.id).size)
                    .put("is_liked", account in likers(v.id)).put("share_url", "$url/shorts/${v.id}")
            }
            JSONObject().put("videos", JSONArray(rows))
                .apply { if (from + FEED_PAGE < videos.size) put("next_cursor", (from + FEED_PAGE).toString()) }
        }
        route("POST", "$VIDEOS/like") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val id = call.json.optString("videoId")
            if (videos.none { it.id == id }) return@route call.respond(404, JSONObject().put("error", "no such video"))
            if (call.json.optBoolean("like")) likers(id) += account else likers(id) -= account
            call.respond(200, JSONObject().put("liked", account in likers(id)).put("likeCount", likers(id).size))
        }
        route("GET", "$VIDEOS/comments") { call ->
            if (call.account == null) return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val all = thread(call.query["videoId"].orEmpty())
            val from = call.query["cursor"]?.toIntOrNull() ?: 0
            call.respond(
                200,
                JSONObject().put("comments", JSONArray(all.drop(from).take(COMMENTS_PAGE)))
                    .apply { if (from + COMMENTS_PAGE < all.size) put("nextCursor", (from + COMMENTS_PAGE).toString()) },
            )
        }
        route("POST", "$VIDEOS/comments") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val id = call.json.optString("videoId")
            val body = call.json.optString("body").trim()
            if (videos.none { it.id == id } || body.isEmpty()) return@route call.respond(400, JSONObject().put("error", "bad comment"))
            val comment = JSONObject().put("id", UUID.randomUUID().toString()).put("author", "@$account")
                .put("body", body).put("createdAt", java.time.Instant.now().toString())
            thread(id).add(0, comment)
            call.respond(200, JSONObject().put("comment", comment))
        }
    }

    private companion object {
        const val VIDEOS = "/api/mobile/v1/videos"
        const val CATALOGUE_SIZE = 12
        const val FEED_PAGE = 5
        const val COMMENTS_PAGE = 10
    }
}
