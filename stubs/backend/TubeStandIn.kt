/*
 * STAND-IN, not the real backend: the Shrqtube video endpoints of HisnBackendStandIn
 * (/api/mobile/v1/tube). A fixed catalogue of videos with real in-memory state: views, likes per
 * account and comments. Every key is sent, nulls included, as the app's decoder requires. No media
 * is served: hlsUrl points at this server, where nothing plays.
 */
package io.element.android.stubs.backend

import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Routes are fixed when register() runs: one per category, one per distinct author handle and a
 * set per video, and each video's detail, view, like and comment routes read and change that
 * video's own counters. Lists come four at a time from page(), whose cursor is a decimal offset: a
 * missing or non-numeric cursor starts at 0, and cursor 4 on six videos gives two cards and a null
 * nextCursor because 8 is not below 6. Search takes a category: or hub: prefix and otherwise
 * matches titles without regard to case. Posting a comment needs an account and a body that is not
 * blank.
 */
internal class TubeStandIn(private val standIn: HisnBackendStandIn) {
    private class Author(val id: String, val handle: String, val displayName: String?)
    private class Category(val key: String, val nameAr: String, val nameEn: String)
    private inner class Video(
        val id: String, val title: String, val description: String?, val category: Category?,
        val durationSec: Int, val createdAt: String, val author: Author, val hub: Pair<String, String>?,
    ) {
        val views = AtomicInteger()
        val likedBy: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val comments = CopyOnWriteArrayList<JSONObject>()
    }

    private val history = Category("history", "تاريخ", "History")
    private val culture = Category("culture", "ثقافة", "Culture")
    private val categories = listOf(history, culture)
    private val studio = Author("author-studio", "@studio", "Shrqtube Studio")
    private val manara = Author("author-manara", "@manara", null)
    private val hisn = "hub-hisn" to "Hisn"
    private val videos = listOf(
        Video("v1", "Welcome to Shrqtube", "What the video library holds.", culture, 120, "2025-01-01T00:00:00Z", studio, hisn),
        Video("v2", "Sunset at Hegra", null, history, 180, "2025-01-02T00:00:00Z", manara, hisn),
        Video("v3", "Najdi coffee ritual", "Cardamom, saffron and patience.", culture, 90, "2025-01-03T00:00:00Z", studio, null),
        Video("v4", "Falcon flight over the fort", null, history, 240, "2025-01-04T00:00:00Z", manara, hisn),
        Video("v5", "Diwani calligraphy", "One letter, slowly.", culture, 150, "2025-01-05T00:00:00Z", studio, null),
        Video("v6", "Desert nights: oud and moon", null, culture, 300, "2025-01-06T00:00:00Z", manara, null),
    )

    private fun Author.json() = JSONObject().put("id", id).put("handle", handle)
        .put("displayName", displayName ?: JSONObject.NULL).put("image", JSONObject.NULL)

    private fun Video.card() = JSONObject().put("id", id).put("title", title).put("thumbnailUrl", JSONObject.NULL)
        .put("durationSec", durationSec).put("viewCount", views.get()).put("likeCount", likedBy.size).put("createdAt", createdAt)
        .put("category", category?.key ?: JSONObject.NULL).put("author", author.json())
        .put("hub", hub?.let { JSONObject().put("id", it.first).put("name", it.second) } ?: JSONObject.NULL)

    private fun Video.detail(account: String) = card().put("description", description ?: JSONObject.NULL)
        .put("hlsUrl", "${standIn.url}/media/$id.mp4").put("liked", account in likedBy)

    private fun cards(list: List<Video>) = JSONArray(list.map { it.card() })

    /** A page of [list] from the offset the cursor holds. */
    private fun page(list: List<Video>, cursor: String?): JSONObject {
        val from = cursor?.toIntOrNull() ?: 0
        val next = from + PAGE_SIZE
        return JSONObject().put("items", cards(list.drop(from).take(PAGE_SIZE)))
            .put("nextCursor", if (next < list.size) next.toString() else JSONObject.NULL)
    }

    private fun search(q: String): List<Video> = when {
        q.startsWith("category:") -> videos.filter { it.category?.key == q.removePrefix("category:") }
        q.startsWith("hub:") -> videos.filter { it.hub?.first == q.removePrefix("hub:") }
        else -> videos.filter { it.title.contains(q.trim(), ignoreCase = true) }
    }

    fun register() = with(standIn) {
        api("GET", "$TUBE/home") { _, _ ->
            JSONObject()
                .put("trending", cards(videos.sortedByDescending { it.views.get() }.take(SHELF)))
                .put("leaderboard", cards(videos.sortedByDescending { it.likedBy.size }.take(SHELF)))
                .put("recommended", cards(videos.sortedByDescending { it.createdAt }.take(SHELF)))
                .put("byCategory", JSONArray(categories.map { c ->
                    JSONObject().put("category", JSONObject().put("key", c.key).put("nameAr", c.nameAr).put("nameEn", c.nameEn).put("kind", "tube"))
                        .put("videos", cards(videos.filter { it.category == c }))
                }))
                .put("byHub", JSONArray(listOf(hisn).map { h ->
                    JSONObject().put("hub", JSONObject().put("id", h.first).put("name", h.second)).put("videos", cards(videos.filter { it.hub == h }))
                }))
        }
        api("GET", "$TUBE/search") { call, _ -> page(search(call.query["q"].orEmpty()), call.query["cursor"]) }
        // One route per video, category and channel, as the router matches whole paths.
        categories.forEach { c -> api("GET", "$TUBE/category/${c.key}") { call, _ -> page(videos.filter { it.category == c }, call.query["cursor"]) } }
        videos.map { it.author }.distinct().forEach { a ->
            api("GET", "$TUBE/channel/${a.handle}") { call, _ -> page(videos.filter { it.author == a }, call.query["cursor"]) }
        }
        videos.forEach { v ->
            api("GET", "$TUBE/video/${v.id}") { _, account ->
                JSONObject().put("video", v.detail(account))
                    .put("related", cards(videos.filter { it != v && (it.category == v.category || it.author == v.author) }))
                    .put("comments", JSONArray(v.comments))
            }
            api("POST", "$TUBE/video/${v.id}/view") { _, _ -> JSONObject().put("viewCount", v.views.incrementAndGet()) }
            api("POST", "$TUBE/video/${v.id}/like") { call, account ->
                if (call.json.optBoolean("liked")) v.likedBy += account else v.likedBy -= account
                JSONObject().put("liked", account in v.likedBy).put("likeCount", v.likedBy.size)
            }
            route("POST", "$TUBE/video/${v.id}/comment") { call ->
                val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
                val body = call.json.optString("body").trim()
                if (body.isEmpty()) return@route call.respond(400, JSONObject().put("error", "empty comment"))
                val comment = JSONObject().put("id", UUID.randomUUID().toString()).put("body", body).put("createdAt", Instant.now().toString())
                    .put("author", Author("author-$account", "@$account", null).json())
                v.comments += comment
                call.respond(200, comment)
            }
        }
    }

    private companion object {
        const val TUBE = "/api/mobile/v1/tube"
        const val PAGE_SIZE = 4
        const val SHELF = 5
    }
}
