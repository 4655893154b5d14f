/*
 * Wraps the mobile Shorts HTTP endpoints for the video feed, likes and comments behind
 * ShortsService. Each public method builds a query or JSON body, runs request inside authed so
 * that a bearer from oidc is attached and one refresh is tried on a 401, and then decodes the
 * response text leniently. The list endpoints go through parseRows, which accepts a bare array or
 * a wrapped object with a cursor. Comment rows from listing and posting share toComment. Apart
 * from the application context and the URLs fixed at construction, the class holds no state
 * between calls.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.shorts.ShortsComment
import io.element.android.features.home.impl.shorts.ShortsCommentsPage
import io.element.android.features.home.impl.shorts.ShortsFeedPage
import io.element.android.features.home.impl.shorts.ShortsLikeResult
import io.element.android.features.home.impl.shorts.ShortsService
import io.element.android.features.home.impl.shorts.ShortsVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Live Shorts backend — the mobile-v1 videos and comments surface, called directly with the
 * signed-in user's bearer from [HisnOidcClient], over a raw [HttpURLConnection].
 *
 * **Response tolerance.** Every row is read with `optString`/`optBoolean` fallbacks and unknown
 * fields are ignored.
 *
 * **Comment post shape.** A comment is posted as `{videoId, body}`. If the response carries no
 * decodable comment, a local comment is built from the posted text.
 */
class RealShortsService(
    context: Context,
    private val oidc: HisnOidcClient,
    private val apiBaseUrl: String = HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL),
    private val feedUrl: String = "$apiBaseUrl$FEED_PATH",
) : ShortsService {
    private companion object {
        /**
         * The timeout is applied separately to connecting and to reading, so one request can wait
         * about forty seconds in total before it fails.
         */
        const val TIMEOUT_MS = 20_000
        const val FEED_PATH = "/api/mobile/v1/videos"
        const val LIKE_PATH = "/api/mobile/v1/videos/like"
        const val COMMENTS_PATH = "/api/mobile/v1/videos/comments"
    }

    /**
     * The application context is kept instead of the passed one, so holding it for the service's
     * lifetime does not retain an Activity. It is used only to start interactive login.
     */
    private val appContext: Context = context.applicationContext

    override suspend fun getFeed(pageToken: String?): ShortsFeedPage {
        // A null pageToken sends no query and fetches the first page. A later page sends the token
        // back as cursor.
        val raw = authed { token ->
            request("GET", feedUrl, query = pageToken?.let { mapOf("cursor" to it) }.orEmpty(), token = token)
        }
        val (arr, nextToken) = parseRows(raw, rowKeys = listOf("videos", "result", "items"))
        val videos = buildList {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // Rows that have no id are skipped instead of failing the page, so a page can hold
                // fewer videos than rows returned. A missing author becomes "@app", and blank
                // video or share URLs become null.
                val id = o.optString("id").takeIf { it.isNotEmpty() } ?: continue
                add(
                    ShortsVideo(
                        id = id,
                        authorHandle = o.optString("author_handle").ifEmpty { "@app" },
                        caption = o.optString("caption"),
                        videoUrl = o.optString("video_url").takeIf { it.isNotEmpty() },
                        posterStartColorArgb = 0xFF0E7C66,
                        posterEndColorArgb = 0xFF14332B,
                        likeCount = o.optInt("like_count", 0),
                        commentCount = o.optInt("comment_count", 0),
                        isLiked = o.optBoolean("is_liked", false),
                        shareUrl = optStringAny(o, "share_url", "web_url")?.takeIf { it.isNotEmpty() },
                    )
                )
            }
        }
        // A null nextToken means there is no further page. Bare-array responses always give null
        // here.
        return ShortsFeedPage(videos, nextToken)
    }

    override suspend fun setLiked(videoId: String, liked: Boolean): ShortsLikeResult {
        val body = JSONObject().put("videoId", videoId).put("like", liked)
        val raw = authed { token -> request("POST", "$apiBaseUrl$LIKE_PATH", body = body, token = token) }
        // An empty or non-JSON body becomes an empty object instead of throwing, so a 2xx response
        // with no usable body still succeeds.
        val json = runCatching { JSONObject(raw) }.getOrElse { JSONObject() }
        // Tolerate either count key (likeCount / like_count). Fall back to what was requested so a
        // minimal 200 still confirms the optimistic state.
        val confirmedLiked =
            if (json.has("liked")) json.optBoolean("liked") else liked
        val confirmedCount = optIntAny(json, "likeCount", "like_count")
        return ShortsLikeResult(confirmedLiked, confirmedCount)
    }

    override suspend fun getComments(videoId: String, cursor: String?): ShortsCommentsPage {
        val query = buildMap {
            // buildMap keeps insertion order, so the URL reads videoId first, for example
            // ?videoId=v1&cursor=c2.
            put("videoId", videoId)
            cursor?.let { put("cursor", it) }
        }
        val raw = authed { token -> request("GET", "$apiBaseUrl$COMMENTS_PATH", query = query, token = token) }
        val (arr, nextToken) = parseRows(raw, rowKeys = listOf("comments", "result", "items"))
        val comments = buildList {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // Rows that toComment cannot key on are dropped, so the page may be shorter than
                // the row array.
                toComment(o)?.let { add(it) }
            }
        }
        return ShortsCommentsPage(comments, nextToken)
    }

    override suspend fun postComment(videoId: String, body: String): ShortsComment {
        // The response may wrap the comment under "comment" or be the comment itself; without a
        // decodable comment, a local one is built from the posted text.
        val payload = JSONObject().put("videoId", videoId).put("body", body)
        val raw = authed { token -> request("POST", "$apiBaseUrl$COMMENTS_PATH", body = payload, token = token) }
        val json = runCatching { JSONObject(raw) }.getOrElse { JSONObject() }
        // If there is no "comment" object, the root object itself is decoded. The fallback comment
        // gets "local-" plus the current epoch milliseconds as its id, the handle "@you" and an
        // empty createdAt.
        val comment = json.optJSONObject("comment") ?: json
        return toComment(comment) ?: ShortsComment(
            id = json.optString("id").ifEmpty { "local-${System.currentTimeMillis()}" },
            author = "@you",
            body = body,
            createdAt = "",
        )
    }

    /** Lenient decoder for a comment row. Returns null only if there is no id to key on. */
    private fun toComment(o: JSONObject): ShortsComment? {
        // The author is taken from the first of author, author_handle or authorHandle, and a blank
        // value becomes "@app". The body and the timestamp default to empty strings.
        val id = o.optString("id").takeIf { it.isNotEmpty() } ?: return null
        return ShortsComment(
            id = id,
            author = optStringAny(o, "author", "author_handle", "authorHandle")?.takeIf { it.isNotEmpty() }
                ?: "@app",
            body = optStringAny(o, "body", "text") ?: "",
            createdAt = optStringAny(o, "createdAt", "created_at") ?: "",
        )
    }

    // --------------------------------------------------------------------------------------------
    // Bearer lifecycle (refresh once on 401, then surface).

    private suspend fun <T> authed(call: suspend (String) -> T): T {
        // Without a token, interactive login is started and HisnAuthRequiredException is thrown
        // before any endpoint is called.
        val token = oidc.getFreshAccessToken()
        if (token == null) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        try {
            return call(token)
        } catch (e: UnauthorizedException) {
            val rotated = oidc.refreshAccessToken()
            if (rotated != null) {
                return try {
                    call(rotated)
                } catch (e2: UnauthorizedException) {
                    throw HisnAuthRequiredException("videos API rejected the bearer")
                }
            }
            throw HisnAuthRequiredException("videos API rejected the bearer")
        }
    }

    /**
     * request throws this private marker on HTTP 401, so authed can tell a rejected bearer apart
     * from other failures.
     */
    private class UnauthorizedException : Exception()

    private suspend fun request(
        method: String,
        url: String,
        query: Map<String, String> = emptyMap(),
        body: JSONObject? = null,
        token: String,
    ): String = withContext(Dispatchers.IO) {
        /**
         * Keys and values are form-encoded, so "a b&c" becomes "a+b%26c". The query is appended
         * directly after a "?".
         */
        val full = if (query.isEmpty()) url else {
            url + query.entries.joinToString(prefix = "?", separator = "&") { (k, v) ->
                "${encodeUrlComponent(k)}=${encodeUrlComponent(v)}"
            }
        }
        val conn = URL(full).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.connectTimeout = TIMEOUT_MS
        conn.readTimeout = TIMEOUT_MS
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.setRequestProperty("Accept", "application/json")
        /**
         * doOutput and the content type have to be set before the connection is opened by writing
         * or by reading the response code.
         */
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
        }
        try {
            if (body != null) {
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            // The 401 check comes before any stream is read, so authed can retry. For other
            // non-2xx codes the error body is read and discarded, and then an IOException such as
            // "videos GET -> 500" is thrown.
            if (code == 401) throw UnauthorizedException()
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            if (code !in 200..299) throw IOException("videos $method -> $code")
            text
        } finally {
            // disconnect runs on success, on 401 and on every other failure.
            conn.disconnect()
        }
    }

    /**
     * Reads a list response that may be a bare JSON array or wrapped under one of [rowKeys], plus a
     * `next_cursor`/`next_page_token`/`nextCursor` sibling. Returns the row array + nullable next cursor.
     */
    private fun parseRows(raw: String, rowKeys: List<String>): Pair<JSONArray, String?> {
        val trimmed = raw.trim()
        // A bare array carries no cursor. Otherwise the first rowKey that holds an array wins: for
        // example {"items":[...],"next_cursor":"abc"} gives the items with "abc". A missing array
        // gives an empty one, a blank cursor becomes null, and non-JSON text throws a
        // JSONException.
        if (trimmed.startsWith("[")) return JSONArray(trimmed) to null
        val root = JSONObject(trimmed)
        val arr = rowKeys.firstNotNullOfOrNull { root.optJSONArray(it) } ?: JSONArray()
        val token = optStringAny(root, "next_cursor", "next_page_token", "nextCursor").takeUnless { it.isNullOrBlank() }
        return arr to token
    }

    /**
     * URLEncoder applies form encoding in UTF-8, which is why spaces become "+" rather than "%20".
     */
    private fun encodeUrlComponent(value: String): String =
        URLEncoder.encode(value, "UTF-8")
}
