/*
 * STAND-IN, not the real backend. A small in-memory server on this machine in place of the hosts
 * that HisnBackendConfig names (identity/SSO, billing panel, mobile gateway), so the app's Real
 * services run against something in tests and runs. Point the app at it with the system property
 * hisn.backend.url (HisnBackendConfig.BACKEND_URL_PROPERTY). Its state lives in memory: what one
 * call writes, later calls read. Each wing adds its own endpoints with route()/panel()/api().
 *
 * Start: mvn -B -o test-compile -Pbackend-stand-in   (port 8080, or -Dstand-in.port=…)
 */
package io.element.android.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class HisnBackendStandIn(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private val routes = ConcurrentHashMap<String, (Call) -> Unit>()

    /** One request: its query, body and bearer account, and the reply. */
    inner class Call(val exchange: HttpExchange) {
        val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)
        val body: String by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }
        val form: Map<String, String> by lazy { parseForm(body) }
        val json: JSONObject by lazy { if (body.isBlank()) JSONObject() else JSONObject(body) }

        /** The account whose unexpired access token the call carries, or null. */
        val account: String? by lazy {
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            token?.let { accessTokens[it] }?.takeIf { it.expiresAtMs > System.currentTimeMillis() }?.account
        }

        fun respond(status: Int, body: Any = JSONObject()) {
            val bytes = body.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }

        fun redirect(location: String) {
            exchange.responseHeaders.add("Location", location)
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
    }

    fun route(method: String, path: String, handler: (Call) -> Unit) {
        routes["$method $path"] = handler
    }

    /** A billing-panel endpoint: bearer required, reply in the JSON-RPC envelope `{result}`. */
    fun panel(method: String, path: String, handler: (Call, String) -> Any) = route(method, path) { call ->
        val account = call.account ?: return@route call.respond(401, JSONObject().put("error", JSONObject().put("code", 201).put("message", "unauthenticated")))
        call.respond(200, JSONObject().put("result", handler(call, account)))
    }

    /** A mobile-gateway endpoint: bearer required, plain JSON reply. */
    fun api(method: String, path: String, handler: (Call, String) -> Any) = route(method, path) { call ->
        val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
        call.respond(200, handler(call, account))
    }

    // ── sign-in: OIDC code + PKCE for public clients; the plain sign-in approves [member] ──────────
    val member = "member"
    private class Grant(val account: String, val clientId: String, val redirectUri: String, val challenge: String)
    private class Access(val account: String, val expiresAtMs: Long)
    private val codes = ConcurrentHashMap<String, Grant>()
    private val accessTokens = ConcurrentHashMap<String, Access>()
    private val refreshTokens = ConcurrentHashMap<String, Pair<String, String>>() // token → (account, client)

    // ── panel: the services each account pays for, by product_slug; none until something adds one ─
    val services = ConcurrentHashMap<String, MutableSet<String>>()

    // ── CRM, Drive, Smiles wallet, eSIM; tests reach its coordinators and credit() ──────────────────
    internal val crmDriveWalletEsim = CrmDriveWalletEsimStandIn(this).apply { register() }
    // ── FindMe (stubs/backend/FindMeStandIn.kt) ──────────────────────────────────────────────────
    val findMe = FindMeStandIn()
    internal val live = LiveStandIn(this)
    internal val mail = MailStandIn(this)
    // ── Majlis, People, Alerts (stubs/backend/CommunityStandIn.kt); tests addPerson() members ─────
    internal val community = CommunityStandIn(this)
    // ── app updates (stubs/backend/UpdateStandIn.kt); tests publish() releases ───────────────────
    val updates = UpdateStandIn(this).apply { register() }

    init {
        route("GET", "/.well-known/openid-configuration") { call ->
            call.respond(
                200,
                JSONObject().put("issuer", url)
                    .put("authorization_endpoint", "$url/identity/authorize")
                    .put("token_endpoint", "$url/identity/token"),
            )
        }
        route("GET", "/identity/authorize") { call ->
            val q = call.query
            val redirectUri = q["redirect_uri"] ?: return@route call.respond(400, oauthError("invalid_request"))
            val back = redirectUri + (if ('?' in redirectUri) "&" else "?")
            val challenge = q["code_challenge"]
            val clientId = q["client_id"]
            if (q["response_type"] != "code" || clientId == null || challenge == null || q["code_challenge_method"] != "S256") {
                return@route call.redirect(back + "error=invalid_request&state=" + enc(q["state"].orEmpty()))
            }
            val code = newToken()
            codes[code] = Grant(member, clientId, redirectUri, challenge)
            call.redirect(back + "code=" + enc(code) + "&state=" + enc(q["state"].orEmpty()))
        }
        route("POST", "/identity/token") { call ->
            val f = call.form
            when (f["grant_type"]) {
                "authorization_code" -> {
                    val grant = f["code"]?.let { codes.remove(it) }
                    val verifier = f["code_verifier"].orEmpty()
                    if (grant == null || grant.clientId != f["client_id"] || grant.redirectUri != f["redirect_uri"] ||
                        s256(verifier) != grant.challenge) {
                        return@route call.respond(400, oauthError("invalid_grant"))
                    }
                    call.respond(200, issueTokens(grant.account, grant.clientId))
                }
                "refresh_token" -> {
                    // Refresh tokens rotate: each one is good for a single use.
                    val (account, clientId) = f["refresh_token"]?.let { refreshTokens.remove(it) }
                        ?: return@route call.respond(400, oauthError("invalid_grant"))
                    if (clientId != f["client_id"]) return@route call.respond(400, oauthError("invalid_grant"))
                    call.respond(200, issueTokens(account, clientId))
                }
                else -> call.respond(400, oauthError("unsupported_grant_type"))
            }
        }
        panel("GET", "/api/client/dashboard/manifests") { _, account ->
            val items = JSONArray()
            services[account].orEmpty().forEachIndexed { i, slug ->
                items.put(JSONObject().put("service_id", i + 1).put("product_slug", slug))
            }
            JSONObject().put("categories", JSONArray().put(JSONObject().put("name", "services").put("items", items)))
        }
        TubeStandIn(this).register()
        SharqiLearningStandIn(this).register()
        live.register()
        mail.register()

        findMe.install(this)

        server.createContext("/") { exchange ->
            val call = Call(exchange)
            runCatching {
                val handler = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
                if (handler == null) call.respond(404, JSONObject().put("error", "not_found")) else handler(call)
            }.onFailure { runCatching { call.respond(500, JSONObject().put("error", it.toString())) } }
            exchange.close()
        }
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        community.register()
    }

    // ── push: each account's events topic on the ntfy server, minted on first ask; crash reports ──
    val pushTopics = ConcurrentHashMap<String, String>()
    val crashReports = ConcurrentHashMap<String, MutableList<JSONObject>>()

    init {
        api("GET", "/api/mobile/v1/push/topic") { _, account ->
            JSONObject().put("topic", pushTopics.getOrPut(account) { "ev" + newToken().replace("-", "").take(15) })
        }
        api("POST", "/api/mobile/v1/crash-reports") { call, account ->
            crashReports.getOrPut(account) { java.util.concurrent.CopyOnWriteArrayList() }.add(call.json)
            JSONObject().put("accepted", true)
        }
    }

    fun start() = apply { server.start() }

    override fun close() {
        server.stop(0)
        mail.server.stop()
    }

    /** Tokens for [account]; tests use it to sign an account in without the browser. */
    fun issueTokens(account: String, clientId: String): JSONObject {
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = Access(account, System.currentTimeMillis() + EXPIRES_IN_S * 1000)
        refreshTokens[refresh] = account to clientId
        return JSONObject().put("access_token", access).put("refresh_token", refresh)
            .put("token_type", "Bearer").put("expires_in", EXPIRES_IN_S)
    }

    private fun oauthError(error: String) = JSONObject().put("error", error)

    private fun newToken() = UUID.randomUUID().toString()

    private fun s256(verifier: String): String = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun parseForm(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    companion object {
        const val EXPIRES_IN_S = 900L

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = HisnBackendStandIn(System.getProperty("stand-in.port", "8080").toInt()).start()
            println("Hisn backend stand-in at ${standIn.url}; point the app at it with -Dhisn.backend.url=${standIn.url}")
            Thread.currentThread().join()
        }
    }
}
