/*
 * STAND-IN, not the real backend: the CRM, Drive, Smiles wallet and eSIM endpoints of
 * HisnBackendStandIn. CRM rows are a small in-memory pipeline that only [coordinators] may read
 * (none until something adds one). Drive keeps each account's files in memory behind presigned-style
 * PUT/GET links. Smiles move between accounts on a tip and leave a ledger entry on both sides; an
 * account holds none until [credit] gives it some. An eSIM line is provisioned for an account's
 * kawkavesim panel service (HisnBackendStandIn.services, none until something adds one); it is
 * GOT_RESOURCE until the carrier reports it in use ([carrierInUse]), with the data used since.
 */
package io.element.android.stubs.backend

import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

internal class CrmDriveWalletEsimStandIn(private val standIn: HisnBackendStandIn) {
    // ── CRM ───────────────────────────────────────────────────────────────────────────────────────
    /** Accounts with the coordinator role; the CRM answers everyone else 403. */
    val coordinators: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val opportunities = mutableListOf(
        JSONObject().put("id", "opp-1").put("name", "Oasis solar co-op — members' loan").put("stage", "Proposal")
            .put("amount", JSONObject().put("amountMicros", 48_000_000_000L).put("currencyCode", "SAR"))
            .put("closeDate", "2027-03-31").put("company", "Oasis Solar").put("person", "Samir Aziz"),
        JSONObject().put("id", "opp-2").put("name", "Date-harvest logistics").put("stage", "Qualified")
            .put("amount", 9_500).put("currency", "SAR").put("company", "Qassim Growers"),
    )
    private val people = mutableListOf(
        JSONObject().put("id", "p-1").put("name", "Samir Aziz").put("email", "samir@oasis.example").put("company", "Oasis Solar"),
        JSONObject().put("id", "p-2").put("name", "Noura Saleh").put("company", "Qassim Growers"),
    )

    // ── Drive: account → key → file ───────────────────────────────────────────────────────────────
    private class Blob(val bytes: ByteArray, val contentType: String, val modifiedAt: Long)
    private val files = ConcurrentHashMap<String, ConcurrentHashMap<String, Blob>>()
    /** Link token → (account, key, content type of a pending upload or null for a download). */
    private val links = ConcurrentHashMap<String, Triple<String, String, String?>>()

    private fun filesOf(account: String) = files.getOrPut(account) { ConcurrentHashMap() }

    // ── Smiles: account → wallet ──────────────────────────────────────────────────────────────────
    private class Wallet(var balance: Long = 0, var lifetimeEarned: Long = 0, val entries: MutableList<JSONObject> = mutableListOf())
    private val wallets = ConcurrentHashMap<String, Wallet>()

    /** Gives [account] [amount] earned Smiles for [reason], as the network does for contributions. */
    fun credit(account: String, amount: Long, reason: String) = synchronized(wallets) {
        wallets.getOrPut(account) { Wallet() }.book(amount, reason, earned = true)
    }

    private fun Wallet.book(amount: Long, reason: String, earned: Boolean) {
        balance += amount
        if (earned) lifetimeEarned += amount
        entries.add(0, JSONObject().put("id", UUID.randomUUID().toString()).put("reason", reason).put("amount", amount).put("createdAt", Instant.now().toString()))
    }

    // ── eSIM: (account, service id) → its lines, provisioned on first look ────────────────────────
    private val esims = ConcurrentHashMap<String, MutableList<JSONObject>>()

    private fun esimsOf(account: String, serviceId: String?): List<JSONObject>? {
        val index = serviceId?.toIntOrNull()?.minus(1) ?: return null
        if (standIn.services[account].orEmpty().elementAtOrNull(index) != ESIM_SLUG) return null
        return esims.getOrPut("$account $serviceId") {
            val tranNo = UUID.randomUUID().toString().replace("-", "").take(16).uppercase()
            // The activation code has the LPA:1$address$matching-ID shape of a standard eSIM
            // activation code, with the transaction number as the matching ID, but its address is
            // the host and port of this in-memory server (standIn.url) rather than a carrier's
            // SM-DP+ server, so the line turns IN_USE only when carrierInUse is called with this
            // exact code.
            mutableListOf(
                JSONObject().put("esim_tran_no", tranNo).put("label", "Kawkav data line").put("esim_status", "GOT_RESOURCE")
                    .put("total_volume_bytes", 5L shl 30).put("order_usage_bytes", 0L)
                    .put("expired_time", Instant.now().plusSeconds(30L * 86_400).toString())
                    .put("ac", "LPA:1\$${standIn.url.substringAfter("://")}\$$tranNo"),
            )
        }
    }

    /** The carrier's side: a device has added the line with [activationCode] by hand and used [usedBytes] on it since. */
    fun carrierInUse(activationCode: String, usedBytes: Long) = esims.values.flatten().filter { it.optString("ac") == activationCode }
        .forEach { it.put("esim_status", "IN_USE").put("order_usage_bytes", it.optLong("order_usage_bytes") + usedBytes) }

    private fun HisnBackendStandIn.panelOrError(path: String, handler: (HisnBackendStandIn.Call, String) -> Any?) = route("GET", path) { call ->
        val account = call.account ?: return@route call.respond(401, JSONObject().put("error", JSONObject().put("code", 201).put("message", "unauthenticated")))
        val result = handler(call, account) ?: return@route call.respond(200, JSONObject().put("error", JSONObject().put("code", 404).put("message", "not found")))
        call.respond(200, JSONObject().put("result", result))
    }

    fun register() = with(standIn) {
        api("GET", "$CRM/me") { _, account ->
            JSONObject().put("access", account in coordinators).put("role", if (account in coordinators) "coordinator" else "member")
        }
        listOf("opportunities" to opportunities, "people" to people).forEach { (name, rows) ->
            route("GET", "$CRM/$name") { call ->
                val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
                if (account !in coordinators) return@route call.respond(403, JSONObject().put("error", "coordinators only"))
                val offset = call.query["offset"]?.toIntOrNull() ?: 0
                val limit = call.query["limit"]?.toIntOrNull() ?: 50
                call.respond(200, JSONObject().put("items", JSONArray(synchronized(rows) { rows.drop(offset).take(limit) })))
            }
        }

        api("GET", DRIVE) { call, account ->
            val prefix = call.query["path"].orEmpty()
            val rows = mutableMapOf<String, JSONObject>()
            filesOf(account).forEach { (key, blob) ->
                if (!key.startsWith(prefix)) return@forEach
                val rest = key.removePrefix(prefix)
                if ('/' in rest) {
                    val dir = prefix + rest.substringBefore('/') + "/"
                    rows.getOrPut(dir) { JSONObject().put("key", dir).put("name", rest.substringBefore('/')).put("isDir", true) }
                } else {
                    rows[key] = JSONObject().put("key", key).put("name", rest).put("size", blob.bytes.size).put("modifiedAt", blob.modifiedAt).put("isDir", false)
                }
            }
            JSONObject().put("entries", JSONArray(rows.values))
        }
        route("POST", "$DRIVE/upload-url") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val name = call.json.optString("name")
            if (name.isBlank() || '/' in name) return@route call.respond(400, JSONObject().put("error", "bad name"))
            if (call.json.optLong("size") > MAX_UPLOAD_BYTES) return@route call.respond(413, JSONObject().put("error", "too large"))
            val key = call.json.optString("path") + name
            val token = UUID.randomUUID().toString()
            links[token] = Triple(account, key, call.json.optString("contentType", "application/octet-stream"))
            call.respond(200, JSONObject().put("uploadUrl", "$url$OBJECT?t=$token").put("key", key))
        }
        route("GET", "$DRIVE/download-url") { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val key = call.query["key"].orEmpty()
            if (filesOf(account)[key] == null) return@route call.respond(404, JSONObject().put("error", "no such file"))
            val token = UUID.randomUUID().toString()
            links[token] = Triple(account, key, null)
            call.respond(200, JSONObject().put("downloadUrl", "$url$OBJECT?t=$token"))
        }
        // The links themselves: the token authorises, as a presigned URL does.
        route("PUT", OBJECT) { call ->
            val (account, key, type) = links[call.query["t"]]?.takeIf { it.third != null }
                ?: return@route call.respond(403, JSONObject().put("error", "bad link"))
            // Nothing removes a token from links or gives it an expiry, so an upload link can be
            // PUT to again and again, each time replacing the stored file, and a download link
            // works for as long as the server runs; a real presigned URL, which the comment above
            // likens these links to, stops working once its signed expiry passes.
            filesOf(account)[key] = Blob(call.exchange.requestBody.readBytes(), type!!, System.currentTimeMillis())
            call.respond(200)
        }
        route("GET", OBJECT) { call ->
            val (account, key, type) = links[call.query["t"]]?.takeIf { it.third == null }
                ?: return@route call.respond(403, JSONObject().put("error", "bad link"))
            val blob = filesOf(account)[key] ?: return@route call.respond(404, JSONObject().put("error", "no such file"))
            call.exchange.responseHeaders.add("Content-Type", blob.contentType)
            call.exchange.sendResponseHeaders(200, if (blob.bytes.isEmpty()) -1 else blob.bytes.size.toLong())
            call.exchange.responseBody.use { it.write(blob.bytes) }
        }

        api("GET", WALLET) { _, account ->
            synchronized(wallets) {
                val w = wallets.getOrPut(account) { Wallet() }
                JSONObject().put("balance", w.balance).put("lifetimeEarned", w.lifetimeEarned).put("entries", JSONArray(w.entries))
            }
        }
        api("POST", TIP) { call, account ->
            val to = call.json.optString("toUserId").trim()
            val amount = call.json.optLong("amount")
            synchronized(wallets) {
                val from = wallets.getOrPut(account) { Wallet() }
                val ok = to.isNotEmpty() && to != account && amount > 0 && amount <= from.balance
                if (ok) {
                    from.book(-amount, "Tip to $to", earned = false)
                    wallets.getOrPut(to) { Wallet() }.book(amount, "Tip from $account", earned = true)
                }
                JSONObject().put("ok", ok).put("balance", from.balance)
            }
        }

        panelOrError("$ESIM/esims_list") { call, account ->
            esimsOf(account, call.query["id"])?.let { JSONObject().put("list", JSONArray(it)) }
        }
        panelOrError("$ESIM/esim_qr") { call, account ->
            esimsOf(account, call.query["id"])?.firstOrNull { it.optString("esim_tran_no") == call.query["esim_tran_no"] }
                ?.let { JSONObject().put("ac", it.optString("ac")) }
        }
        panelOrError("$ESIM/usage_get") { call, account ->
            esimsOf(account, call.query["id"])?.firstOrNull { it.optString("esim_tran_no") == call.query["esim_tran_no"] }
                ?.let { JSONObject().put("total_volume_bytes", it.optLong("total_volume_bytes")).put("order_usage_bytes", it.optLong("order_usage_bytes")) }
        }
    }

    private companion object {
        const val CRM = "/api/mobile/v1/crm"
        const val DRIVE = "/api/mobile/v1/drive"
        const val OBJECT = "/stand-in/drive/object"
        const val WALLET = "/api/mobile/v1/wallet"
        const val TIP = "/api/mobile/v1/economy/tip"
        const val ESIM = "/api/client/servicekawkavesim"
        const val ESIM_SLUG = "kawkavesim"
        const val MAX_UPLOAD_BYTES = 250L * 1024 * 1024
    }
}
