/*
 * Turns the FindMe commerce operations into authenticated JSON calls. Each public method builds
 * either a query map through page() or a JSONObject body, then sends it through get or post. Both
 * wrap request() in authed(), which supplies a bearer token from oidc and retries once after a 401
 * with a refreshed token. request() runs on the IO dispatcher, joins the backend base URL with
 * BASE_PATH and the path, and turns non-2xx codes into exceptions. On success it returns the
 * parsed JSON object, and the private row mappers turn that object into the Find-me model types.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.findme.FindMeBBox
import io.element.android.features.home.impl.findme.FindMeCommerceService
import io.element.android.features.home.impl.findme.FindMeEvent
import io.element.android.features.home.impl.findme.FindMeEventsPage
import io.element.android.features.home.impl.findme.FindMeGoneException
import io.element.android.features.home.impl.findme.FindMeHost
import io.element.android.features.home.impl.findme.FindMeHostsPage
import io.element.android.features.home.impl.findme.FindMeInboxPage
import io.element.android.features.home.impl.findme.FindMeListing
import io.element.android.features.home.impl.findme.FindMeListingDraft
import io.element.android.features.home.impl.findme.FindMeListingsPage
import io.element.android.features.home.impl.findme.FindMeMessage
import io.element.android.features.home.impl.findme.FindMeNotYoursException
import io.element.android.features.home.impl.findme.FindMeOpenedThread
import io.element.android.features.home.impl.findme.FindMeOrder
import io.element.android.features.home.impl.findme.FindMeOrderAction
import io.element.android.features.home.impl.findme.FindMeOrdersPage
import io.element.android.features.home.impl.findme.FindMeOutOfSyncException
import io.element.android.features.home.impl.findme.FindMePrice
import io.element.android.features.home.impl.findme.FindMePriceType
import io.element.android.features.home.impl.findme.FindMeRequestsPage
import io.element.android.features.home.impl.findme.FindMeRsvp
import io.element.android.features.home.impl.findme.FindMeStayDraft
import io.element.android.features.home.impl.findme.FindMeStayRequest
import io.element.android.features.home.impl.findme.FindMeThread
import io.element.android.features.home.impl.findme.FindMeThreadPage
import io.element.android.features.home.impl.findme.FindMeUserCard
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * FindMe commerce (souk, hosts, events, orders, messages) on the facade's authed
 * `/api/mobile/v1/findme` endpoints, with the OIDC bearer token. 403 is "not yours", 409 "out of
 * sync", 404/410 "gone".
 */
class RealFindMeCommerceService(
    context: Context,
    private val oidc: HisnOidcClient,
) : FindMeCommerceService {
    /**
     * The application context is kept rather than the one passed in, so the service never holds a
     * short-lived Activity alive; authed() hands it to the interactive login.
     */
    private val appContext = context.applicationContext

    /**
     * page() adds bbox, cursor and limit to the query. The reply's "listings" array becomes rows,
     * and a missing or null next_cursor gives a null cursor in the page.
     */
    override suspend fun listings(bbox: FindMeBBox?, cursor: String?, limit: Int) =
        get("/listings", page(cursor, limit, bbox)).let { FindMeListingsPage(it.list("listings", ::listing), it.cursor()) }

    override suspend fun myListings(cursor: String?, limit: Int) =
        get("/listings/mine", page(cursor, limit)).let { FindMeListingsPage(it.list("listings", ::listing), it.cursor()) }

    /**
     * The reply object is itself the listing, not a wrapper. A 2xx with an empty or unparsable
     * body becomes an empty JSONObject, so getString("id") in listing() throws JSONException.
     */
    override suspend fun listing(id: String) = listing(get("/listing", mapOf("id" to id)))

    /**
     * price_type is the enum name lowercased with Locale.ROOT, so OTHER becomes "other" whatever
     * the device locale. With org.json, putting a null value removes the key, so a null
     * description or category is left out of the body.
     */
    override suspend fun createListing(draft: FindMeListingDraft) = listing(
        post(
            "/listings",
            JSONObject().put("title", draft.title).put("description", draft.description).put("category", draft.category)
                .put("price_type", draft.priceType.name.lowercase(Locale.ROOT)).put("price_amount", draft.priceAmount)
                .put("lat", draft.lat).put("lng", draft.lng)
                .put("location_mode", if (draft.locationApproximate) "approximate" else "precise"),
        ),
    )

    /**
     * One reply carries both sides, "as_buyer" and "as_seller", under a single shared cursor.
     */
    override suspend fun orders(cursor: String?, limit: Int) = get("/orders", page(cursor, limit)).let {
        FindMeOrdersPage(it.list("as_buyer", ::order), it.list("as_seller", ::order), it.cursor())
    }

    /**
     * A null units is dropped from the body by put(), so the key is absent rather than sent as
     * null.
     */
    override suspend fun createOrder(listingId: String, units: Int?) =
        order(post("/orders", JSONObject().put("listing_id", listingId).put("units", units)))

    /**
     * Every action becomes an "action" verb next to order_id. Only Dispute and Delivery add a
     * field: reason and status respectively.
     */
    override suspend fun transitionOrder(orderId: String, action: FindMeOrderAction): FindMeOrder {
        val body = JSONObject().put("order_id", orderId)
        when (action) {
            FindMeOrderAction.Pay -> body.put("action", "pay")
            FindMeOrderAction.Confirm -> body.put("action", "confirm")
            FindMeOrderAction.Cancel -> body.put("action", "cancel")
            is FindMeOrderAction.Dispute -> body.put("action", "dispute").put("reason", action.reason)
            is FindMeOrderAction.Delivery -> body.put("action", "delivery").put("status", action.status)
        }
        // The reply is the order after the transition, mapped the same way as in orders().
        return order(post("/orders/transition", body))
    }

    /**
     * Threads come from the "threads" array. A thread's lastMessage is parsed only when the reply
     * holds a "last_message" object.
     */
    override suspend fun inbox(cursor: String?, limit: Int) =
        get("/inbox", page(cursor, limit)).let { FindMeInboxPage(it.list("threads", ::thread), it.cursor()) }

    /**
     * The thread id is added to the paging map with plus, giving for example cursor, limit and id
     * in that order in the query string.
     */
    override suspend fun thread(id: String, cursor: String?, limit: Int) = get("/thread", page(cursor, limit) + ("id" to id))
        .let { FindMeThreadPage(it.list("messages", ::message), it.cursor()) }

    override suspend fun sendMessage(threadId: String, body: String) =
        message(post("/thread/messages", JSONObject().put("thread_id", threadId).put("body", body)))

    /**
     * The reply's unread_count is returned. optInt gives 0 when the key is missing.
     */
    override suspend fun markThreadRead(threadId: String) =
        post("/thread/read", JSONObject().put("thread_id", threadId)).optInt("unread_count")

    /**
     * Null recipient or context values are dropped from the body. The reply must hold both a
     * "thread" and a "message" object, or getJSONObject throws.
     */
    override suspend fun openThread(recipientId: String?, contextType: String?, contextId: String?, body: String) = post(
        "/threads",
        JSONObject().put("recipient_id", recipientId).put("context_type", contextType).put("context_id", contextId).put("body", body),
    ).let { FindMeOpenedThread(thread(it.getJSONObject("thread")), message(it.getJSONObject("message"))) }

    override suspend fun events(bbox: FindMeBBox?, cursor: String?, limit: Int) =
        get("/events", page(cursor, limit, bbox)).let { FindMeEventsPage(it.list("events", ::event), it.cursor()) }

    override suspend fun event(id: String) = event(get("/event", mapOf("id" to id)))

    /**
     * When the reply omits event_id, the requested eventId is used. attending defaults to false,
     * and status is null when it is missing or null.
     */
    override suspend fun rsvp(eventId: String, going: Boolean) =
        post("/events/rsvp", JSONObject().put("event_id", eventId).put("going", going))
            .let { FindMeRsvp(it.optString("event_id", eventId), it.optBoolean("attending"), it.str("status")) }

    override suspend fun hosts(bbox: FindMeBBox?, cursor: String?, limit: Int) =
        get("/hosts", page(cursor, limit, bbox)).let { FindMeHostsPage(it.list("hosts", ::host), it.cursor()) }

    /**
     * One reply lists stay requests from both sides, as host and as guest, under one cursor.
     */
    override suspend fun requests(cursor: String?, limit: Int) = get("/requests", page(cursor, limit)).let {
        FindMeRequestsPage(asHost = it.list("as_host", ::request), asGuest = it.list("as_guest", ::request), nextCursor = it.cursor())
    }

    /**
     * Null fields of the draft are dropped from the body, and the created request comes back in
     * the reply.
     */
    override suspend fun createRequest(draft: FindMeStayDraft) = request(
        post(
            "/requests",
            JSONObject().put("host_id", draft.hostId).put("offer_type", draft.offerType).put("dates", draft.datesRange)
                .put("units", draft.units).put("message", draft.message),
        ),
    )

    /**
     * The reply is the request after the host's accept or decline.
     */
    override suspend fun respondToRequest(id: String, accept: Boolean) =
        request(post("/requests/respond", JSONObject().put("id", id).put("accept", accept)))

    // ── JSON rows ──────────────────────────────────────────────────────────────────────────────

    private fun page(cursor: String?, limit: Int, bbox: FindMeBBox? = null) = buildMap {
        // buildMap keeps insertion order, so the query reads bbox, cursor, limit. For example,
        // cursor "abc", limit 20 and no bbox give "?cursor=abc&limit=20".
        bbox?.let { put("bbox", it.asQueryParameter()) }
        cursor?.let { put("cursor", it) }
        put("limit", limit.toString())
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both read as null. Without the
     * check, optString would return "" for a missing key.
     */
    private fun JSONObject.str(key: String): String? = if (isNull(key)) null else optString(key)
    /**
     * The same guard applies to numbers: without it, optLong and optInt would give 0 and optDouble
     * NaN for missing keys, which would pass as real values.
     */
    private fun JSONObject.long(key: String): Long? = if (isNull(key)) null else optLong(key)
    private fun JSONObject.int(key: String): Int? = if (isNull(key)) null else optInt(key)
    private fun JSONObject.double(key: String): Double? = if (isNull(key)) null else optDouble(key)
    private fun JSONObject.cursor() = str("next_cursor")
    /**
     * A missing array gives an empty list. Entries that are not objects are skipped through
     * optJSONObject and mapNotNull, so one bad entry does not fail the page.
     */
    private fun <T> JSONObject.list(key: String, row: (JSONObject) -> T): List<T> {
        val array = optJSONArray(key) ?: JSONArray()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(row) }
    }

    /**
     * A null or absent object gives a null card. When the object is present, handle is required
     * and getString throws without it.
     */
    private fun user(j: JSONObject?) = j?.let { FindMeUserCard(it.getString("handle"), it.str("display_name"), it.str("image")) }

    private fun price(j: JSONObject?) = j?.let {
        // A missing type, or one with no matching constant, lands in runCatching and becomes OTHER
        // instead of failing the whole row.
        val type = runCatching { FindMePriceType.valueOf(it.getString("type").uppercase(Locale.ROOT)) }.getOrDefault(FindMePriceType.OTHER)
        FindMePrice(type, it.int("smiles"))
    }

    /**
     * id and title are required through getString and throw when absent. Every other field may be
     * null.
     */
    private fun listing(j: JSONObject) = FindMeListing(
        id = j.getString("id"), title = j.getString("title"), description = j.str("description"), category = j.str("category"),
        price = price(j.optJSONObject("price")), lat = j.double("lat"), lng = j.double("lng"), locationMode = j.str("location_mode"),
        status = j.str("status"), image = j.str("image"), distanceKm = j.double("distance_km"), seller = user(j.optJSONObject("seller")),
        createdAt = j.long("created_at"), updatedAt = j.long("updated_at"), units = j.int("units"),
    )

    /**
     * A missing offer_types array gives an empty list of offer types.
     */
    private fun host(j: JSONObject) = FindMeHost(
        id = j.getString("id"), offerTypes = (j.optJSONArray("offer_types") ?: JSONArray()).let { a -> (0 until a.length()).map(a::getString) },
        description = j.str("description"), price = price(j.optJSONObject("price")), availability = j.str("availability"),
        lat = j.double("lat"), lng = j.double("lng"), coverImage = j.str("cover_image"), distanceKm = j.double("distance_km"),
        user = user(j.optJSONObject("user")), createdAt = j.long("created_at"),
    )

    /**
     * Only id is required. Everything else in a stay request may be absent.
     */
    private fun request(j: JSONObject) = FindMeStayRequest(
        id = j.getString("id"), offerType = j.str("offer_type"), dates = j.str("dates"), units = j.int("units"),
        message = j.str("message"), status = j.str("status"), counterpart = user(j.optJSONObject("counterpart")),
        createdAt = j.long("created_at"),
    )

    /**
     * id and title are required. Timestamps and the attendee count stay null when absent.
     */
    private fun event(j: JSONObject) = FindMeEvent(
        id = j.getString("id"), title = j.getString("title"), description = j.str("description"), type = j.str("type"),
        lat = j.double("lat"), lng = j.double("lng"), status = j.str("status"), image = j.str("image"),
        startAt = j.long("start_at"), endAt = j.long("end_at"), attendeeCount = j.int("attendee_count"),
        myAttendance = j.str("my_attendance"), creator = user(j.optJSONObject("creator")), distanceKm = j.double("distance_km"),
        createdAt = j.long("created_at"),
    )

    /**
     * escrowHeld falls back to false when absent through optBoolean. id and title are required.
     */
    private fun order(j: JSONObject) = FindMeOrder(
        id = j.getString("id"), kind = j.str("kind"), status = j.str("status"), deliveryStatus = j.str("delivery_status"),
        title = j.getString("title"), units = j.int("units"), unitPriceSmiles = j.int("unit_price_smiles"),
        totalSmiles = j.int("total_smiles"), escrowHeld = j.optBoolean("escrow_held"), listingId = j.str("listing_id"),
        requestId = j.str("request_id"), counterpart = user(j.optJSONObject("counterpart")), disputeReason = j.str("dispute_reason"),
        resolution = j.str("resolution"), paidAt = j.long("paid_at"), completedAt = j.long("completed_at"),
        createdAt = j.long("created_at"),
    )

    /**
     * All of id, sender_id and body are required, so a malformed message throws JSONException.
     */
    private fun message(j: JSONObject) = FindMeMessage(
        id = j.getString("id"), senderId = j.getString("sender_id"), body = j.getString("body"),
        readAt = j.long("read_at"), createdAt = j.long("created_at"),
    )

    /**
     * unreadCount falls back to 0 when absent. lastMessage is parsed with message() and inherits
     * its required fields.
     */
    private fun thread(j: JSONObject) = FindMeThread(
        id = j.getString("id"), contextType = j.str("context_type"), contextId = j.str("context_id"),
        counterpart = user(j.optJSONObject("counterpart")), lastMessage = j.optJSONObject("last_message")?.let(::message),
        unreadCount = j.optInt("unread_count"), updatedAt = j.long("updated_at"),
    )

    // ── HTTP ───────────────────────────────────────────────────────────────────────────────────

    private suspend fun get(path: String, query: Map<String, String>) = authed { request("GET", path, query, null, it) }

    /**
     * A POST sends no query parameters. Everything goes in the JSON body.
     */
    private suspend fun post(path: String, body: JSONObject) = authed { request("POST", path, emptyMap(), body, it) }

    /** A fresh token; on a 401 the token is refreshed once and the call retried. */
    private suspend fun <T> authed(call: suspend (token: String) -> T): T {
        // With no token, the interactive login is started and the call fails at once, without any
        // network request.
        val first = oidc.getFreshAccessToken() ?: run {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        // Only a 401, surfaced as UnauthorizedException, is caught here. Every other exception,
        // including the FindMe ones, goes straight to the caller.
        try {
            return call(first)
        } catch (_: UnauthorizedException) {
            // token rejected — refresh once and retry
        }
        // When refresh returns no token, the caller gets an auth-required error instead of a
        // second attempt.
        val renewed = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException("findme facade rejected the bearer")
        // A second 401 after refreshing ends the call. There is at most one retry.
        return try {
            call(renewed)
        } catch (_: UnauthorizedException) {
            throw HisnAuthRequiredException("findme facade rejected the bearer")
        }
    }

    /**
     * Runs on the IO dispatcher because HttpURLConnection blocks.
     */
    private suspend fun request(method: String, path: String, query: Map<String, String>, body: JSONObject?, token: String): JSONObject =
        withContext(Dispatchers.IO) {
            // Keys and values are form-encoded. For example, path "/listing" with id "a b" gives
            // base + "/api/mobile/v1/findme/listing?id=a+b".
            val url = HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL) + BASE_PATH + path +
                query.entries.joinToString("&", prefix = if (query.isEmpty()) "" else "?") {
                    "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}"
                }
            // Connect and read time out separately, so one call can wait up to about twice
            // TIMEOUT_MS.
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Accept", "application/json")
            }
            try {
                // Only a POST with a body writes output. doOutput must be set before outputStream
                // is opened.
                if (body != null) {
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                }
                // Reading responseCode sends the request and waits for the status line.
                val code = conn.responseCode
                // The error stream can be null, in which case text is empty. An empty or invalid
                // 2xx body still parses as an empty JSONObject.
                val text = (if (code in 200..299) conn.inputStream else conn.errorStream)
                    ?.bufferedReader()?.use { it.readText() }.orEmpty()
                when (code) {
                    in 200..299 -> runCatching { JSONObject(text) }.getOrDefault(JSONObject())
                    401 -> throw UnauthorizedException()
                    403 -> throw FindMeNotYoursException()
                    404, 410 -> throw FindMeGoneException()
                    409 -> throw FindMeOutOfSyncException()
                    else -> throw HisnFindMeCommerceException("findme facade $method $path -> $code")
                }
            } finally {
                // Runs on every path, including the exceptions thrown for status codes, so the
                // connection is always released.
                conn.disconnect()
            }
        }

    /**
     * Thrown only by request() and caught in authed(), which turns a repeated 401 into
     * HisnAuthRequiredException, so it never leaves the class.
     */
    private class UnauthorizedException : Exception()

    private companion object {
        const val BASE_PATH = "/api/mobile/v1/findme"
        /**
         * 20 000 ms, that is 20 s each for connecting and for reading.
         */
        const val TIMEOUT_MS = 20_000
    }
}
