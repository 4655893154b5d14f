/*
 * STAND-IN, not the real backend: the FindMe endpoints of the mobile gateway
 * (/api/mobile/v1/findme/...) for HisnBackendStandIn. Its state lives in memory: listings, orders
 * and their escrow steps, threads and messages, events and RSVPs, hosts and stay requests; what
 * one call writes, later calls read. Hosts, events and hubs have no app call that makes them, so
 * addHost/addEvent/addHub put them in (tests, or a run's own setup). Errors: 403 not yours,
 * 404 gone, 409 out of sync.
 */
package io.element.android.stubs.backend

import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class FindMeStandIn {
    private class Status(val code: Int, message: String) : Exception(message)

    private val ids = AtomicInteger()
    private val listings = mutableListOf<JSONObject>()
    private val orders = mutableListOf<JSONObject>()
    private val threads = mutableListOf<JSONObject>()
    private val messages = mutableMapOf<String, MutableList<JSONObject>>()
    private val events = mutableListOf<JSONObject>()
    private val going = mutableMapOf<String, MutableSet<String>>()
    private val hosts = mutableListOf<JSONObject>()
    private val requests = mutableListOf<JSONObject>()
    private val hubs = mutableListOf<JSONObject>()

    fun addHub(name: String, lat: Double, lon: Double) = synchronized(this) {
        hubs += JSONObject().put("id", newId("hub")).put("name", name).put("kind", "hub").put("lat", lat).put("lon", lon)
    }

    fun addEvent(creator: String, title: String, type: String, lat: Double, lng: Double, startAt: Long): String = synchronized(this) {
        newId("evt").also {
            events += JSONObject().put("id", it).put("title", title).put("type", type).put("lat", lat).put("lng", lng)
                .put("status", "active").put("start_at", startAt).put("creator", card(creator)).put("created_at", now())
        }
    }

    fun addHost(account: String, offerTypes: List<String>, availability: String, lat: Double, lng: Double, smiles: Int? = null): String =
        synchronized(this) {
            newId("host").also {
                hosts += JSONObject().put("id", it).put("offer_types", JSONArray(offerTypes)).put("availability", availability)
                    .put("lat", lat).put("lng", lng).put("user", card(account)).put("created_at", now())
                    .put("price", JSONObject().put("type", if (smiles == null) "free" else "smiles").put("smiles", smiles))
            }
        }

    /** A listing put up by [seller], as the create call makes it. */
    fun addListing(seller: String, body: JSONObject): JSONObject = synchronized(this) {
        JSONObject().put("id", newId("lst")).put("title", body.getString("title")).put("description", body.opt("description"))
            .put("category", body.opt("category")).put("lat", body.opt("lat")).put("lng", body.opt("lng"))
            .put("location_mode", body.opt("location_mode")).put("status", "active").put("units", body.opt("units"))
            .put("price", JSONObject().put("type", body.optString("price_type", "free")).put("smiles", body.opt("price_amount")))
            .put("seller", card(seller)).put("created_at", now()).put("updated_at", now())
            .also { listings.add(0, it) }
    }

    fun install(s: HisnBackendStandIn) {
        s.findMe("GET", "/pois") { c, _ ->
            val rows = hubs + events.map { poi(it, "event", "lng") } + hosts.map { poi(it, "member", "lng") }
            val box = c.query["bbox"]?.split(',')?.map(String::toDouble)
            JSONObject().put("pois", JSONArray(rows.filter { box == null || inBox(box, it.getDouble("lat"), it.getDouble("lon")) }
                .take(c.query["limit"]?.toInt() ?: 100)))
        }
        // ── souk ──
        s.findMe("GET", "/listings") { c, _ -> page(c, "listings", listings.filter { it.getString("status") == "active" && inBox(c, it) }) }
        s.findMe("GET", "/listings/mine") { c, me -> page(c, "listings", listings.filter { owner(it, "seller") == me }) }
        s.findMe("GET", "/listing") { c, _ -> find(listings, c.query["id"]) }
        s.findMe("POST", "/listings") { c, me ->
            if (c.json.optString("title").isBlank()) throw Status(400, "title required")
            addListing(me, c.json)
        }
        // ── orders: pending_payment → paid (escrow held) → completed | refunded | disputed; cancelled ──
        s.findMe("GET", "/orders") { c, me ->
            val mine = orders.filter { owner(it, "buyer") == me || owner(it, "seller") == me }
            val (rows, next) = slice(c, mine)
            JSONObject().put("as_buyer", JSONArray(rows.filter { owner(it, "buyer") == me }.map { order(it, me) }))
                .put("as_seller", JSONArray(rows.filter { owner(it, "seller") == me }.map { order(it, me) })).put("next_cursor", next)
        }
        s.findMe("POST", "/orders") { c, me ->
            val listing = find(listings, c.json.optString("listing_id"))
            val seller = owner(listing, "seller")
            if (seller == me) throw Status(403, "own listing")
            val price = listing.getJSONObject("price")
            val units = c.json.optInt("units", 1)
            val stock = listing.opt("units") as? Int
            if (listing.getString("status") != "active" || price.getString("type") != "smiles" || units < 1 || (stock != null && units > stock)) {
                throw Status(409, "listing can't be ordered")
            }
            val order = JSONObject().put("id", newId("ord")).put("kind", "purchase").put("status", "pending_payment")
                .put("delivery_status", "pending").put("title", listing.getString("title")).put("units", units)
                .put("unit_price_smiles", price.getInt("smiles")).put("total_smiles", price.getInt("smiles") * units)
                .put("escrow_held", false).put("listing_id", listing.getString("id")).put("buyer", card(me))
                .put("seller", card(seller)).put("created_at", now())
            orders.add(0, order)
            order(order, me)
        }
        s.findMe("POST", "/orders/transition") { c, me ->
            val o = find(orders, c.json.optString("order_id"))
            val buyer = owner(o, "buyer") == me
            if (!buyer && owner(o, "seller") != me) throw Status(403, "not a party")
            val status = o.getString("status")
            val delivery = o.optString("delivery_status")
            fun check(ok: Boolean) = if (!ok) throw Status(409, "order moved on") else Unit
            when (c.json.optString("action")) {
                "pay" -> check(buyer && status == "pending_payment").also { o.put("status", "paid").put("escrow_held", true).put("paid_at", now()) }
                "confirm" -> check(buyer && status == "paid").also {
                    o.put("status", "completed").put("delivery_status", "confirmed").put("escrow_held", false).put("completed_at", now())
                }
                "cancel" -> {
                    check((status == "pending_payment" && buyer) || (status == "paid" && (!buyer || delivery == "pending")))
                    o.put("status", if (status == "paid") "refunded" else "cancelled").put("escrow_held", false)
                }
                "delivery" -> check(!buyer && status == "paid" && c.json.optString("status") == if (delivery == "shipped") "delivered" else "shipped")
                    .also { o.put("delivery_status", c.json.getString("status")) }
                "dispute" -> check(status == "paid" && c.json.optString("reason").isNotBlank())
                    .also { o.put("status", "disputed").put("dispute_reason", c.json.getString("reason")) }
                else -> throw Status(400, "unknown action")
            }
            order(o, me)
        }
        // ── messages ──
        s.findMe("GET", "/inbox") { c, me ->
            page(c, "threads", threads.filter { party(it, me) }.sortedByDescending { it.getLong("updated_at") }) { thread(it, me) }
        }
        s.findMe("GET", "/thread") { c, me -> page(c, "messages", messages.getValue(mine(c.query["id"], me).getString("id"))) }
        s.findMe("POST", "/thread/messages") { c, me -> post(mine(c.json.optString("thread_id"), me), me, c.json.optString("body")) }
        s.findMe("POST", "/thread/read") { c, me ->
            messages.getValue(mine(c.json.optString("thread_id"), me).getString("id"))
                .filter { it.getString("sender_id") != me && it.isNull("read_at") }.forEach { it.put("read_at", now()) }
            JSONObject().put("unread_count", 0)
        }
        s.findMe("POST", "/threads") { c, me ->
            val j = c.json
            val type = j.optString("context_type").ifEmpty { null }
            val contextId = j.optString("context_id").ifEmpty { null }
            val other = when (type) {
                "marketplace" -> owner(find(listings, contextId), "seller")
                "hospitality" -> owner(find(hosts, contextId), "user")
                else -> j.optString("recipient_id").ifEmpty { throw Status(400, "recipient required") }
            }
            if (other == me) throw Status(403, "that's you")
            val t = threads.firstOrNull { party(it, me) && party(it, other) && it.opt("context_type") == (type ?: JSONObject.NULL) && it.opt("context_id") == (contextId ?: JSONObject.NULL) }
                ?: JSONObject().put("id", newId("conv")).put("context_type", type).put("context_id", contextId)
                    .put("parties", JSONArray(listOf(me, other))).put("updated_at", now())
                    .also { threads.add(0, it); messages[it.getString("id")] = mutableListOf() }
            val message = post(t, me, j.optString("body"))
            JSONObject().put("thread", thread(t, me)).put("message", message)
        }
        // ── events ──
        s.findMe("GET", "/events") { c, me -> page(c, "events", events.filter { inBox(c, it) }.sortedBy { it.getLong("start_at") }) { event(it, me) } }
        s.findMe("GET", "/event") { c, me -> event(find(events, c.query["id"]), me) }
        s.findMe("POST", "/events/rsvp") { c, me ->
            val id = find(events, c.json.optString("event_id")).getString("id")
            val attending = c.json.optBoolean("going")
            going.getOrPut(id) { mutableSetOf() }.let { if (attending) it += me else it -= me }
            JSONObject().put("event_id", id).put("attending", attending).put("status", if (attending) "going" else null)
        }
        // ── hosts and stay requests ──
        s.findMe("GET", "/hosts") { c, _ -> page(c, "hosts", hosts.filter { inBox(c, it) }) }
        s.findMe("GET", "/requests") { c, me ->
            val (rows, next) = slice(c, requests.filter { owner(it, "host") == me || owner(it, "guest") == me })
            JSONObject().put("as_host", JSONArray(rows.filter { owner(it, "host") == me }.map { request(it, me) }))
                .put("as_guest", JSONArray(rows.filter { owner(it, "guest") == me }.map { request(it, me) })).put("next_cursor", next)
        }
        s.findMe("POST", "/requests") { c, me ->
            val host = find(hosts, c.json.optString("host_id"))
            if (owner(host, "user") == me) throw Status(403, "own offer")
            if (host.optString("availability") != "available") throw Status(409, "host not available")
            val r = JSONObject().put("id", newId("req")).put("host_id", host.getString("id")).put("offer_type", c.json.opt("offer_type"))
                .put("dates", c.json.opt("dates")).put("units", c.json.opt("units")).put("message", c.json.opt("message"))
                .put("status", "pending").put("host", host.getJSONObject("user")).put("guest", card(me)).put("created_at", now())
            requests.add(0, r)
            request(r, me)
        }
        s.findMe("POST", "/requests/respond") { c, me ->
            val r = find(requests, c.json.optString("id"))
            if (owner(r, "host") != me) throw Status(403, "not your offer")
            if (r.getString("status") != "pending") throw Status(409, "already answered")
            r.put("status", if (c.json.optBoolean("accept")) "accepted" else "declined")
            request(r, me)
        }
    }

    // ── helpers ──

    private fun HisnBackendStandIn.findMe(method: String, path: String, handler: (HisnBackendStandIn.Call, String) -> Any) =
        route(method, "/api/mobile/v1/findme$path") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            try {
                call.respond(200, synchronized(this@FindMeStandIn) { handler(call, account) })
            } catch (e: Status) {
                call.respond(e.code, JSONObject().put("error", e.message))
            }
        }

    private fun newId(prefix: String) = "${prefix}_${ids.incrementAndGet()}"
    private fun now() = System.currentTimeMillis()
    private fun card(account: String) = JSONObject().put("handle", account)
    private fun owner(row: JSONObject, key: String) = row.getJSONObject(key).getString("handle")
    private fun find(rows: List<JSONObject>, id: String?) = rows.firstOrNull { it.getString("id") == id } ?: throw Status(404, "gone")
    private fun party(t: JSONObject, account: String) = (0 until t.getJSONArray("parties").length()).any { t.getJSONArray("parties").getString(it) == account }
    private fun mine(id: String?, me: String) = find(threads, id).also { if (!party(it, me)) throw Status(403, "not your thread") }
    private fun other(t: JSONObject, me: String) = (0 until 2).map { t.getJSONArray("parties").getString(it) }.first { it != me }

    private fun post(t: JSONObject, me: String, body: String): JSONObject {
        if (body.isBlank()) throw Status(400, "empty message")
        val m = JSONObject().put("id", newId("m")).put("sender_id", me).put("body", body).put("read_at", JSONObject.NULL).put("created_at", now())
        messages.getValue(t.getString("id")).add(0, m)
        t.put("updated_at", now())
        return m
    }

    private fun thread(t: JSONObject, me: String): JSONObject {
        val list = messages.getValue(t.getString("id"))
        return JSONObject().put("id", t.getString("id")).put("context_type", t.opt("context_type")).put("context_id", t.opt("context_id"))
            .put("counterpart", card(other(t, me))).put("last_message", list.firstOrNull())
            .put("unread_count", list.count { it.getString("sender_id") != me && it.isNull("read_at") }).put("updated_at", t.getLong("updated_at"))
    }

    private fun order(o: JSONObject, me: String) = JSONObject(o.toString()).put("counterpart", if (owner(o, "buyer") == me) o.get("seller") else o.get("buyer"))
    private fun request(r: JSONObject, me: String) = JSONObject(r.toString()).put("counterpart", if (owner(r, "host") == me) r.get("guest") else r.get("host"))
    private fun event(e: JSONObject, me: String) = JSONObject(e.toString()).put("attendee_count", going[e.getString("id")].orEmpty().size)
        .put("my_attendance", if (me in going[e.getString("id")].orEmpty()) "going" else null)

    private fun poi(row: JSONObject, kind: String, lonKey: String) = JSONObject().put("id", row.getString("id"))
        .put("name", row.optString("title").ifEmpty { owner(row, "user") }).put("kind", kind).put("lat", row.getDouble("lat")).put("lon", row.getDouble(lonKey))

    private fun inBox(box: List<Double>, lat: Double, lon: Double) = lon in box[0]..box[2] && lat in box[1]..box[3]
    private fun inBox(c: HisnBackendStandIn.Call, row: JSONObject): Boolean {
        val box = c.query["bbox"]?.split(',')?.map(String::toDouble) ?: return true
        return !row.isNull("lat") && inBox(box, row.getDouble("lat"), row.getDouble("lng"))
    }

    /** Offset paging: the cursor is the index of the next row. */
    private fun <T> slice(c: HisnBackendStandIn.Call, rows: List<T>): Pair<List<T>, String?> {
        val from = c.query["cursor"]?.toIntOrNull() ?: 0
        val limit = c.query["limit"]?.toIntOrNull() ?: 20
        val end = (from + limit).coerceAtMost(rows.size)
        return rows.subList(from.coerceAtMost(end), end) to end.takeIf { it < rows.size }?.toString()
    }

    private fun page(c: HisnBackendStandIn.Call, key: String, rows: List<JSONObject>, render: (JSONObject) -> JSONObject = { it }) =
        slice(c, rows).let { (page, next) -> JSONObject().put(key, JSONArray(page.map(render))).put("next_cursor", next) }
}
