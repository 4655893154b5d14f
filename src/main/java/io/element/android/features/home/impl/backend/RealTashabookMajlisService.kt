/*
 * Implements the hub, proposal and voice operations over HTTP. Each public method builds a path
 * plus a query map or JSON body and passes a lambda to authed, which supplies an OIDC bearer and
 * retries once with a refreshed token after a 401. The get and post methods run on Dispatchers.IO
 * and turn selected status codes into exceptions. Response text is unwrapped from an optional
 * "result" envelope, then read by lenient parsers that fill in defaults for missing fields and
 * drop any hub without a slug or any proposal or voice without an id. The only state held is the
 * application context, which is used to start an interactive login.
 */
package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.majlis.MajlisConflictException
import io.element.android.features.home.impl.majlis.MajlisEndorseOutcome
import io.element.android.features.home.impl.majlis.MajlisEndorsements
import io.element.android.features.home.impl.majlis.MajlisForbiddenException
import io.element.android.features.home.impl.majlis.MajlisHub
import io.element.android.features.home.impl.majlis.MajlisHubDetail
import io.element.android.features.home.impl.majlis.MajlisJoinResult
import io.element.android.features.home.impl.majlis.MajlisMembership
import io.element.android.features.home.impl.majlis.MajlisNominateOutcome
import io.element.android.features.home.impl.majlis.MajlisNotFoundException
import io.element.android.features.home.impl.majlis.MajlisProposal
import io.element.android.features.home.impl.majlis.MajlisProposalDetail
import io.element.android.features.home.impl.majlis.MajlisProposalFilter
import io.element.android.features.home.impl.majlis.MajlisService
import io.element.android.features.home.impl.majlis.MajlisTally
import io.element.android.features.home.impl.majlis.MajlisVoice
import io.element.android.features.home.impl.majlis.MajlisVoiceLink
import io.element.android.features.home.impl.majlis.MajlisVoiceVoteResult
import io.element.android.features.home.impl.majlis.MajlisVoices
import io.element.android.features.home.impl.majlis.MajlisVote
import io.element.android.features.home.impl.majlis.MajlisVoteOutcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Real [MajlisService] against the mobile-v1 governance/voice facade: own OIDC
 * bearer, HttpURLConnection on Dispatchers.IO, one refresh-and-retry on 401,
 * and `{"result": ...}` envelope unwrap.
 */
class RealTashabookMajlisService(
    context: Context,
    private val oidc: HisnOidcClient,
) : MajlisService {

    /**
     * Holds the application context because authed passes it to startInteractiveLoginIfNeeded
     * whenever no access token is available.
     */
    private val appContext = context.applicationContext

    override suspend fun hubs(limit: Int): List<MajlisHub> {
        // The lambda's parameter is the bearer chosen by authed, so the same get can be run a
        // second time with a refreshed token.
        val json = authed { get(HUBS_PATH, mapOf("limit" to limit.toString()), it) }
        // Hub cards without a slug come back null from parseHubCard and are dropped here, so the
        // list can be shorter than the entries the server sent.
        return parseList(json, "hubs").mapNotNull { parseHubCard(it) }
    }

    override suspend fun hubDetail(slug: String): MajlisHubDetail {
        val json = authed { get("$HUBS_PATH/${enc(slug)}", emptyMap(), it) }
        // Unwraps the envelope: {"result":{"hub":{…}}} and a bare {"hub":{…}} both yield the same
        // object, so the lookups below work for either shape.
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        // A missing hub object, or a hub without a slug, is reported as MajlisNotFoundException,
        // the same error get throws for an HTTP 404.
        val hub = data.optJSONObject("hub") ?: throw MajlisNotFoundException()
        // Membership status prefers membership.status and falls back to hub.myMembership when that
        // status is missing or empty. Roles come only from membership.roles, giving an empty list
        // when absent.
        return MajlisHubDetail(
            hub = parseHubCard(hub) ?: throw MajlisNotFoundException(),
            id = hub.optString("id").ifEmpty { null },
            foundedAt = parseDate(hub.opt("foundedAt")),
            membershipStatus = parseMembership(data.optJSONObject("membership")?.optString("status")?.ifEmpty { null } ?: hub.optString("myMembership")),
            roles = parseStringArray(data.optJSONObject("membership")?.optJSONArray("roles")),
        )
    }

    override suspend fun joinHub(slug: String): MajlisJoinResult {
        // Passing a null body sends an empty request body. With Endpoint.Join, post maps a 409 to
        // MajlisConflictException and a 400 to the generic HisnMajlisException.
        val json = authed { post("$HUBS_PATH/${enc(slug)}/join", null, it, Endpoint.Join) }
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        // An unrecognised status string becomes MajlisMembership.UNKNOWN, and a missing one
        // becomes NONE, through parseMembership.
        return MajlisJoinResult(
            status = parseMembership(data.optString("status")),
            joinPolicy = data.optString("joinPolicy").ifEmpty { null },
        )
    }

    override suspend fun proposals(filter: MajlisProposalFilter, limit: Int): List<MajlisProposal> {
        // The limit is always sent. A status parameter is added only when the filter supplies one.
        val query = buildMap {
            put("limit", limit.toString())
            filter.statusParam?.let { put("status", it) }
        }
        val json = authed { get(PROPOSALS_PATH, query, it) }
        return parseList(json, "proposals").mapNotNull { parseProposalRow(it) }
    }

    override suspend fun proposalDetail(id: String): MajlisProposalDetail {
        val json = authed { get("$PROPOSALS_PATH/${enc(id)}", emptyMap(), it) }
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        val proposal = data.optJSONObject("proposal") ?: throw MajlisNotFoundException()
        val me = data.optJSONObject("me")
        val row = parseProposalRow(proposal) ?: throw MajlisNotFoundException()
        // Endorsements, tally and my vote are read from the top-level detail payload, not from the
        // proposal object. They replace whatever the row parsed from the proposal, so the embedded
        // row and the detail fields always agree. voiceBudget is null when absent or non-numeric.
        return MajlisProposalDetail(
            proposal = row.copy(
                endorsements = parseEndorsements(data.optJSONObject("endorsements")),
                tally = parseTally(data.opt("tally")),
                myVote = parseVote(me?.opt("vote")),
            ),
            body = proposal.optString("body").ifEmpty { null },
            charterRefs = parseStringArray(proposal.optJSONArray("charterRefs")),
            endorsements = parseEndorsements(data.optJSONObject("endorsements")),
            tally = parseTally(data.opt("tally")),
            myVote = parseVote(me?.opt("vote")),
            endorsed = me?.optBoolean("endorsed") ?: false,
            voiceBudget = (me?.opt("voiceBudget") as? Number)?.toInt(),
        )
    }

    override suspend fun voteProposal(id: String, choice: String, votes: Int): MajlisVoteOutcome {
        val body = JSONObject().put("choice", choice).put("votes", votes)
        val json = authed { post("$PROPOSALS_PATH/${enc(id)}/vote", body, it, Endpoint.Vote) }
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        // The empty-object fallback makes every echoed field default to the request. If the
        // response has no "vote", the outcome repeats the submitted choice and votes, with
        // creditsSpent null.
        val voteJson = data.optJSONObject("vote") ?: JSONObject()
        return MajlisVoteOutcome(
            vote = MajlisVote(
                choice = voteJson.optString("choice").ifEmpty { choice },
                votes = (voteJson.opt("votes") as? Number)?.toInt() ?: votes,
                creditsSpent = (voteJson.opt("creditsSpent") as? Number)?.toInt(),
            ),
            tally = parseTally(data.opt("tally")),
        )
    }

    override suspend fun endorseProposal(id: String): MajlisEndorseOutcome {
        // Parses the endorsement response. A response that omits "endorsed" is read as endorsed =
        // true, and missing endorsement counts give null endorsements.
        val json = authed { post("$PROPOSALS_PATH/${enc(id)}/endorse", null, it, Endpoint.Endorse) }
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        return MajlisEndorseOutcome(
            endorsements = parseEndorsements(data.optJSONObject("endorsements")),
            endorsed = data.optBoolean("endorsed", true),
        )
    }

    override suspend fun voices(): MajlisVoices {
        val json = authed { get(VOICES_PATH, emptyMap(), it) }
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        val me = data.optJSONObject("me")
        return MajlisVoices(
            threshold = (data.opt("threshold") as? Number)?.toInt() ?: MocklessVoiceDefaults.THRESHOLD,
            panel = parseVoiceArray(data.optJSONArray("panel")),
            nominees = parseVoiceArray(data.optJSONArray("nominees")),
            myNominations = (me?.opt("nominations") as? Number)?.toInt() ?: 0,
            myVotes = (me?.opt("votes") as? Number)?.toInt() ?: 0,
        )
    }

    override suspend fun toggleVoiceVote(id: String): MajlisVoiceVoteResult {
        // Toggles the caller's vote on the voice. A response missing "voted" or "crossedThreshold"
        // reads as false, a missing voteCount as 0, and the threshold falls back to 100 as in
        // voices.
        val json = authed { post("$VOICES_PATH/${enc(id)}/vote", null, it, Endpoint.VoiceVote) }
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        return MajlisVoiceVoteResult(
            voted = data.optBoolean("voted"),
            voteCount = (data.opt("voteCount") as? Number)?.toInt() ?: 0,
            crossedThreshold = data.optBoolean("crossedThreshold"),
            threshold = (data.opt("threshold") as? Number)?.toInt() ?: MocklessVoiceDefaults.THRESHOLD,
        )
    }

    override suspend fun nominateVoice(
        name: String,
        field: String,
        bio: String?,
        photoUrl: String?,
        links: List<MajlisVoiceLink>,
    ): MajlisNominateOutcome {
        // Name and field are always sent. Bio and photoUrl are added only when non-blank, and
        // "links" only when the list is non-empty.
        val body = JSONObject().put("name", name).put("field", field).apply {
            if (!bio.isNullOrBlank()) put("bio", bio)
            if (!photoUrl.isNullOrBlank()) put("photoUrl", photoUrl)
            if (links.isNotEmpty()) {
                val arr = JSONArray()
                // Send at most MAX_VOICE_LINKS links.
                for (link in links.take(MAX_VOICE_LINKS)) {
                    arr.put(JSONObject().put("label", link.label).put("url", link.url))
                }
                put("links", arr)
            }
        }
        // Only a 400 on this endpoint becomes the BadRequest outcome. A 409 raises
        // MajlisDuplicateNameException from post, and that exception, like all other failures,
        // propagates to the caller.
        val json = try {
            authed { post("$VOICES_PATH/nominate", body, it, Endpoint.Nominate) }
        } catch (_: MajlisBadRequestException) {
            return MajlisNominateOutcome.BadRequest
        }
        val data = JSONObject(json).let { it.optJSONObject("result") ?: it }
        val voice = parseVoice(data.optJSONObject("voice"))
        // A successful response whose "voice" is missing or lacks an id is also reported as
        // BadRequest rather than thrown.
        return if (voice != null) MajlisNominateOutcome.Nominated(voice) else MajlisNominateOutcome.BadRequest
    }

    // ── Parsers ──

    /**
     * Accepts either a bare JSON array or an object (optionally wrapped in
     * `result`) holding the array under [key]; unparseable input yields an
     * empty list.
     */
    private fun parseList(json: String, key: String): List<JSONObject> {
        // Blank text yields an empty list before any parsing. Malformed JSON is absorbed by
        // runCatching, and array elements that are not objects are skipped by optJSONObject.
        val trimmed = json.trim()
        if (trimmed.isEmpty()) return emptyList()
        val arr = runCatching {
            if (trimmed.startsWith("[")) JSONArray(trimmed)
            else JSONObject(trimmed).let { it.optJSONObject("result") ?: it }.optJSONArray(key) ?: JSONArray()
        }.getOrNull() ?: return emptyList()
        return buildList {
            for (i in 0 until arr.length()) arr.optJSONObject(i)?.let(::add)
        }
    }

    private fun parseHubCard(o: JSONObject): MajlisHub? {
        // Without a slug the card is discarded. Otherwise the name defaults to "—", the status to
        // "ACTIVE" and memberCount to -1. The region is taken from region.name when "region" is an
        // object, otherwise from a plain "region" string.
        val slug = o.optString("slug").ifEmpty { null } ?: return null
        return MajlisHub(
            slug = slug,
            name = o.optString("name").ifEmpty { "—" },
            description = o.optString("description").ifEmpty { null },
            image = o.optString("image").ifEmpty { null },
            status = o.optString("status").ifEmpty { "ACTIVE" },
            joinPolicy = o.optString("joinPolicy").ifEmpty { null },
            memberCount = (o.opt("memberCount") as? Number)?.toInt() ?: -1,
            region = o.optJSONObject("region")?.optString("name").orEmpty().ifEmpty { o.optString("region") }.ifEmpty { null },
            city = o.optString("city").ifEmpty { null },
            country = o.optString("country").ifEmpty { null },
            languages = parseStringArray(o.optJSONArray("languages")),
            myMembership = parseMembership(o.optString("myMembership")),
        )
    }

    private fun parseProposalRow(o: JSONObject): MajlisProposal? {
        // Without an id the row is discarded. The title defaults to "—" and the status to "DRAFT",
        // and scope fields stay null when the scope object is missing or its values are empty.
        val id = o.optString("id").ifEmpty { null } ?: return null
        val scope = o.optJSONObject("scope")
        return MajlisProposal(
            id = id,
            title = o.optString("title").ifEmpty { "—" },
            summary = o.optString("summary").ifEmpty { null },
            kind = o.optString("kind").ifEmpty { null },
            status = o.optString("status").ifEmpty { "DRAFT" },
            scopeType = scope?.optString("type")?.ifEmpty { null },
            scopeId = scope?.optString("id")?.ifEmpty { null },
            createdAt = parseDate(o.opt("createdAt")),
            closesAt = parseDate(o.opt("closesAt")),
            endorsements = parseEndorsements(o.optJSONObject("endorsements")),
            tally = parseTally(o.opt("tally")),
            myVote = parseVote(o.opt("myVote")),
        )
    }

    /**
     * Entries that are not objects, or voices without an id, are skipped, so a null array and an
     * array of bad entries both give an empty list.
     */
    private fun parseVoiceArray(arr: JSONArray?): List<MajlisVoice> = buildList {
        if (arr == null) return@buildList
        for (i in 0 until arr.length()) {
            parseVoice(arr.optJSONObject(i))?.let(::add)
        }
    }

    /**
     * A link needs a non-empty url, or it is skipped. A link with a url but no label uses the url
     * as its label, so {"url":"u"} becomes label "u", url "u".
     */
    private fun parseVoice(o: JSONObject?): MajlisVoice? {
        if (o == null) return null
        val id = o.optString("id").ifEmpty { null } ?: return null
        val proposer = o.optJSONObject("proposer")
        val linksArr = o.optJSONArray("links")
        val links = mutableListOf<MajlisVoiceLink>()
        if (linksArr != null) {
            for (i in 0 until linksArr.length()) {
                val link = linksArr.optJSONObject(i) ?: continue
                val url = link.optString("url").ifEmpty { null } ?: continue
                links.add(MajlisVoiceLink(label = link.optString("label").ifEmpty { url }, url = url))
            }
        }
        return MajlisVoice(
            id = id,
            name = o.optString("name").ifEmpty { "—" },
            field = o.optString("field").ifEmpty { "—" },
            bio = o.optString("bio").ifEmpty { null },
            photoUrl = o.optString("photoUrl").ifEmpty { null },
            links = links,
            status = o.optString("status").ifEmpty { "PROPOSED" },
            voteCount = (o.opt("voteCount") as? Number)?.toInt() ?: 0,
            proposerHandle = proposer?.optString("handle")?.ifEmpty { null },
            proposerDisplayName = proposer?.optString("displayName")?.ifEmpty { null },
            hasVoted = o.optBoolean("hasVoted"),
        )
    }

    /**
     * Matching is case-insensitive through a Locale.US uppercase: "active" gives ACTIVE, null, ""
     * or "none" give NONE, and any other value gives UNKNOWN.
     */
    private fun parseMembership(raw: String?): MajlisMembership = when (raw?.uppercase(Locale.US)) {
        null, "", "NONE" -> MajlisMembership.NONE
        "PENDING" -> MajlisMembership.PENDING
        "ACTIVE" -> MajlisMembership.ACTIVE
        else -> MajlisMembership.UNKNOWN
    }

    private fun parseEndorsements(o: JSONObject?): MajlisEndorsements? {
        if (o == null) return null
        // The count is required, or the whole block is null. The quorum defaults to 3. When "met"
        // is absent it is computed, so count 2 with the default quorum 3 gives met = false.
        val count = (o.opt("count") as? Number)?.toInt() ?: return null
        val quorum = (o.opt("quorum") as? Number)?.toInt() ?: DEFAULT_ENDORSE_QUORUM
        return MajlisEndorsements(count, quorum, o.optBoolean("met", count >= quorum))
    }

    private fun parseTally(raw: Any?): MajlisTally? {
        val o = raw as? JSONObject ?: return null
        // Both "yes" and "no" must be numbers. A tally carrying only "yes" parses as null, not as
        // a zero "no".
        val yes = (o.opt("yes") as? Number)?.toInt() ?: return null
        val no = (o.opt("no") as? Number)?.toInt() ?: return null
        return MajlisTally(yes, no)
    }

    private fun parseVote(raw: Any?): MajlisVote? {
        val o = raw as? JSONObject ?: return null
        // A vote needs a non-empty choice. A missing "votes" counts as 1, and creditsSpent stays
        // null when absent.
        val choice = o.optString("choice").ifEmpty { null } ?: return null
        return MajlisVote(
            choice = choice,
            votes = (o.opt("votes") as? Number)?.toInt() ?: 1,
            creditsSpent = (o.opt("creditsSpent") as? Number)?.toInt(),
        )
    }

    private fun parseStringArray(arr: JSONArray?): List<String> = buildList {
        if (arr == null) return@buildList
        // Empty strings are dropped, so the result can be shorter than the array.
        for (i in 0 until arr.length()) arr.optString(i).takeIf(String::isNotEmpty)?.let(::add)
    }

    /** Values below 10^10 are taken as epoch seconds and converted to millis. */
    private fun Long.normalizeEpoch(): Long = if (this in 1 until 10_000_000_000L) this * 1000 else this

    /**
     * Numbers and numeric strings go through normalizeEpoch, so 1700000000 becomes 1700000000000
     * millis. Values of 10^10 and above, zero and negatives are kept unchanged. Other strings go
     * to parseIso, and any other type gives null.
     */
    private fun parseDate(raw: Any?): Long? = when (raw) {
        null -> null
        is Number -> raw.toLong().normalizeEpoch()
        is String -> raw.toLongOrNull()?.normalizeEpoch() ?: parseIso(raw)
        else -> null
    }

    private fun parseIso(value: String): Long? {
        // Patterns are tried in order, strictly and in UTC. XXX accepts "Z" or an offset such as
        // "+03:00", and a date-only value parses as midnight UTC. Each attempt builds a new
        // SimpleDateFormat because instances are not thread-safe. A match counts only when it
        // consumes the whole value, so a timestamp never falls through to the date-only pattern.
        val normalized = value.replace(Regex("(:\\d{2}\\.\\d{3})\\d+"), "\$1")
        // The normalized value has fractional seconds cut to three digits, so "12:00:00.123456Z"
        // becomes "12:00:00.123Z" and can match the SSS patterns.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd",
        )
        for (pattern in patterns) {
            // Each pattern gets a fresh ParsePosition. parse with a position returns null on
            // failure instead of throwing, and pos.index shows how far it read, which the
            // full-length check below relies on.
            val pos = ParsePosition(0)
            val d = runCatching {
                SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                    isLenient = false
                }.parse(normalized, pos)?.time
            }.getOrNull()
            if (d != null && pos.index == normalized.length) return d
        }
        return null
    }

    // ── Plumbing ──

    private suspend fun <T> authed(call: suspend (String) -> T): T {
        // With no token at all, an interactive login is started and HisnAuthRequiredException is
        // thrown without calling the network. Only UnauthorizedException triggers the single
        // refresh and retry. Every other exception propagates from the first attempt.
        val token = oidc.getFreshAccessToken()
        if (token == null) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        return try {
            call(token)
        } catch (_: UnauthorizedException) {
            val fresh = oidc.refreshAccessToken() ?: throw HisnAuthRequiredException("majlis facade rejected the bearer")
            try {
                call(fresh)
            } catch (_: UnauthorizedException) {
                throw HisnAuthRequiredException("majlis facade rejected the bearer")
            }
        }
    }

    private suspend fun get(path: String, query: Map<String, String>, token: String): String =
        withContext(Dispatchers.IO) {
            // A 401, 404 or 403 is mapped before any body is read. Any other non-2xx reads the
            // error stream and then throws HisnMajlisException naming the path and code.
            val conn = URL(buildUrl(path, query)).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Accept", "application/json")
            try {
                when (val code = conn.responseCode) {
                    401 -> throw UnauthorizedException()
                    404 -> throw MajlisNotFoundException()
                    403 -> throw MajlisForbiddenException()
                }
                // HttpURLConnection keeps the status it already received, so reading responseCode
                // again does not send another request.
                val code = conn.responseCode
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                // errorStream can be null for some failures. orEmpty turns that into an empty body
                // instead of a null.
                val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                if (code !in 200..299) {
                    throw HisnMajlisException("majlis facade GET $path -> $code")
                }
                body
            } finally {
                // Disconnecting in finally releases the connection on success and on every mapped
                // or generic failure.
                conn.disconnect()
            }
        }

    private suspend fun post(path: String, body: JSONObject?, token: String, endpoint: Endpoint): String =
        withContext(Dispatchers.IO) {
            val conn = URL(buildUrl(path, emptyMap())).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            // doOutput must be set before the body is written. A null body is written as zero
            // bytes, so body-less posts still send a request body.
            conn.doOutput = true
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("Content-Type", "application/json")
            try {
                conn.outputStream.use { it.write((body?.toString().orEmpty()).toByteArray(Charsets.UTF_8)) }
                when (val code = conn.responseCode) {
                    401 -> throw UnauthorizedException()
                    404 -> throw MajlisNotFoundException()
                    403 -> throw MajlisForbiddenException()
                    // A 409 means a duplicate name only for Endpoint.Nominate. Every other
                    // endpoint gets MajlisConflictException.
                    409 -> throw if (endpoint == Endpoint.Nominate) MajlisDuplicateNameException() else MajlisConflictException()
                    400 -> {
                        // Nomination 400s are reported as a bad request;
                        // other 400s become the generic exception.
                        if (endpoint == Endpoint.Nominate) throw MajlisBadRequestException()
                        throw HisnMajlisException("majlis facade POST $path -> $code")
                    }
                }
                val code = conn.responseCode
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                if (code !in 200..299) {
                    throw HisnMajlisException("majlis facade POST $path -> $code")
                }
                text
            } finally {
                conn.disconnect()
            }
        }

    private fun buildUrl(path: String, query: Map<String, String>): String = buildString {
        // Query keys and values are each form-encoded and joined with "&". For example, {"limit"
        // to "20"} appends "?limit=20", and an empty map appends nothing.
        append(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL)).append(path)
        if (query.isNotEmpty()) {
            append('?')
            append(query.entries.joinToString("&") { (k, v) -> "${enc(k)}=${enc(v)}" })
        }
    }

    /**
     * Uses application/x-www-form-urlencoded encoding in UTF-8, both for query parts and for the
     * slug and id path segments built above.
     */
    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    /**
     * Thrown only by get and post on a 401, and caught only by authed to trigger the refresh and
     * retry.
     */
    private class UnauthorizedException : Exception()
    /**
     * Thrown only for a nomination 400 and caught only in nominateVoice, where it becomes the
     * BadRequest outcome.
     */
    private class MajlisBadRequestException : Exception()

    /**
     * The endpoint value only changes how post maps 409 and 400. Join, Vote, Endorse and VoiceVote
     * are handled identically.
     */
    private enum class Endpoint { Join, Vote, Endorse, VoiceVote, Nominate }

    /** Fallback threshold when a payload omits one. */
    private object MocklessVoiceDefaults {
        const val THRESHOLD = 100
    }

    private companion object {
        /**
         * Applied separately to the connect and the read timeout of every request, 30 seconds
         * each.
         */
        const val TIMEOUT_MS = 30_000
        const val HUBS_PATH = "/api/mobile/v1/hubs"
        const val PROPOSALS_PATH = "/api/mobile/v1/governance/proposals"
        const val VOICES_PATH = "/api/mobile/v1/voices"

        /** Fallback quorum when the endorsements payload omits one. */
        const val DEFAULT_ENDORSE_QUORUM = 3

        /** Most links sent with a nomination. */
        const val MAX_VOICE_LINKS = 5
    }
}
