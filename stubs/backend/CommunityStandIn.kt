/*
 * STAND-IN, not the real backend: the Majlis (hubs, governance, voices), People (who to follow,
 * profiles, follows) and Alerts endpoints of HisnBackendStandIn. All state lives in memory and is
 * shared between the three: a follow raises an alert for the person followed, hub memberships give
 * the shared-hub reasons of suggestions, and tallies, endorsements, supports and credits are
 * counted from what each account has done. A handful of members, hubs, proposals and voices are
 * seeded through the same functions the endpoints use.
 */
package io.element.android.stubs.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

internal class CommunityStandIn(private val standIn: HisnBackendStandIn) {
    private class Person(val handle: String, val displayName: String, val bio: String?, val joinedAt: Long)
    private class Hub(
        val slug: String, val name: String, val description: String?, val joinPolicy: String, val status: String,
        val city: String, val country: String, val languages: List<String>, val foundedAt: Long,
    )
    private class Proposal(
        val id: String, val title: String, val summary: String, val body: String, val kind: String, val status: String,
        val hub: String?, val createdAt: Long, val closesAt: Long?, val charterRefs: List<String>,
    ) {
        val endorsers: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val votes = ConcurrentHashMap<String, Pair<String, Int>>() // account → (choice, votes)
    }
    private class Voice(
        val id: String, val name: String, val field: String, val bio: String?, val photoUrl: String?,
        val links: List<Pair<String, String>>, var status: String, val proposer: String?,
    ) {
        val supporters: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }
    private class Alert(
        val seq: Long, val account: String, val type: String, val actor: String?, val body: String?,
        val href: String?, val createdAt: Long, @Volatile var read: Boolean = false,
    )

    private val people = linkedMapOf<String, Person>()
    private val follows: MutableSet<Pair<String, String>> = ConcurrentHashMap.newKeySet() // follower → followee
    private val hubs = linkedMapOf<String, Hub>()
    private val memberships = ConcurrentHashMap<Pair<String, String>, String>() // (account, slug) → ACTIVE|PENDING|REMOVED
    private val proposals = linkedMapOf<String, Proposal>()
    private val voices = CopyOnWriteArrayList<Voice>()
    private val alerts = CopyOnWriteArrayList<Alert>()
    private val seq = AtomicLong()
    private val now = System.currentTimeMillis()

    fun register() {
        registerPeople()
        registerAlerts()
        registerMajlis()
        seed()
    }

    // ── plumbing ─────────────────────────────────────────────────────────────────────────────

    private class Reply(val status: Int, val body: Any)
    private fun ok(body: Any) = Reply(200, body)
    private fun fail(status: Int, code: String) = Reply(status, JSONObject().put("error", JSONObject().put("code", code)))

    /** A bearer endpoint that answers with its own status. */
    private fun on(method: String, path: String, handler: (HisnBackendStandIn.Call, String) -> Reply) =
        standIn.route(method, path) { call ->
            val account = call.account ?: return@route call.respond(401, JSONObject().put("error", "unauthenticated"))
            val reply = synchronized(this) { handler(call, account) }
            call.respond(reply.status, reply.body)
        }

    private fun person(handle: String) = people.getOrPut(handle) { Person(handle, handle, null, now) }

    /** A member who joined the network, which no app call does; they show among the others' suggestions. */
    fun addPerson(handle: String, displayName: String) = synchronized(this) {
        people[handle] = Person(handle, displayName, null, System.currentTimeMillis())
        registerProfile(handle)
    }

    // ── People ───────────────────────────────────────────────────────────────────────────────

    private fun registerPeople() {
        on("GET", "$API/network/suggestions") { call, account ->
            val others = people.values.filter { it.handle != account }
            val offset = call.query["cursor"]?.toIntOrNull() ?: 0
            val limit = call.query["limit"]?.toIntOrNull() ?: 20
            val page = others.drop(offset).take(limit)
            val rows = JSONArray()
            page.forEach { p ->
                val shared = hubs.values.filter { active(account, it.slug) && active(p.handle, it.slug) }
                rows.put(
                    JSONObject().put("user", userJson(p))
                        .put("reason", shared.firstOrNull()?.let { "Shares ${it.name} hub" })
                        .put("mutualHubs", shared.size)
                        .put("isFollowing", (account to p.handle) in follows),
                )
            }
            val next = offset + page.size
            ok(JSONObject().put("suggestions", rows).put("nextCursor", if (next < others.size) next.toString() else null))
        }
    }

    private fun registerProfile(handle: String) {
        on("GET", "$API/profile/$handle") { _, account ->
            val p = person(handle)
            ok(
                JSONObject().put("user", userJson(p).put("bio", p.bio).put("joinedAt", p.joinedAt))
                    .put("stats", JSONObject().put("followers", followers(handle)).put("following", follows.count { it.first == handle }))
                    .put("isFollowing", (account to handle) in follows)
                    .put("isFollower", (handle to account) in follows),
            )
        }
        on("POST", "$API/profile/$handle/follow") { call, account ->
            if (handle == account) return@on fail(409, "self_follow")
            if (call.json.optBoolean("follow", true)) follow(account, handle) else follows.remove(account to handle)
            ok(JSONObject().put("following", (account to handle) in follows).put("followers", followers(handle)))
        }
    }

    private fun userJson(p: Person) =
        JSONObject().put("id", "u-" + p.handle).put("handle", p.handle).put("displayName", p.displayName)

    private fun followers(handle: String) = follows.count { it.second == handle }

    private fun follow(follower: String, followee: String) {
        if (follows.add(follower to followee)) notify(followee, "FOLLOW", follower, null, "/u/$follower")
    }

    // ── Alerts ───────────────────────────────────────────────────────────────────────────────

    private fun notify(account: String, type: String, actor: String?, body: String?, href: String?, ageMs: Long = 0) {
        alerts.add(Alert(seq.incrementAndGet(), account, type, actor, body, href, System.currentTimeMillis() - ageMs))
    }

    private fun unread(account: String) = alerts.count { it.account == account && !it.read }

    private fun registerAlerts() {
        on("GET", "$API/notifications") { call, account ->
            val unreadOnly = call.query["unread"] == "true"
            val before = call.query["cursor"]?.toLongOrNull() ?: Long.MAX_VALUE
            val limit = call.query["limit"]?.toIntOrNull() ?: 20
            val mine = alerts.filter { it.account == account && it.seq < before && (!unreadOnly || !it.read) }.sortedByDescending { it.seq }
            val page = mine.take(limit)
            val rows = JSONArray()
            page.forEach { a ->
                rows.put(
                    JSONObject().put("id", "ntf-${a.seq}").put("type", a.type)
                        .put("actor", a.actor?.let { userJson(person(it)) })
                        .put("body", a.body).put("href", a.href)
                        .put("read", a.read).put("createdAt", a.createdAt),
                )
            }
            val next = if (mine.size > page.size) page.last().seq.toString() else null
            ok(JSONObject().put("notifications", rows).put("unreadCount", unread(account)).put("nextCursor", next))
        }
        on("GET", "$API/notifications/unread-count") { _, account -> ok(JSONObject().put("unreadCount", unread(account))) }
        on("POST", "$API/notifications/read") { call, account ->
            val all = call.json.optBoolean("all")
            val ids = call.json.optJSONArray("ids")?.let { arr -> (0 until arr.length()).map { arr.optString(it) }.toSet() }.orEmpty()
            alerts.filter { it.account == account && (all || "ntf-${it.seq}" in ids) }.forEach { it.read = true }
            ok(JSONObject().put("unreadCount", unread(account)))
        }
    }

    // ── Majlis ───────────────────────────────────────────────────────────────────────────────

    private fun active(account: String, slug: String) = memberships[account to slug] == "ACTIVE"

    private fun hubJson(hub: Hub, account: String) = JSONObject().put("slug", hub.slug).put("name", hub.name)
        .put("description", hub.description).put("status", hub.status).put("joinPolicy", hub.joinPolicy)
        .put("memberCount", memberships.count { it.key.second == hub.slug && it.value == "ACTIVE" })
        .put("city", hub.city).put("country", hub.country).put("languages", JSONArray(hub.languages))
        .put("myMembership", memberships[account to hub.slug]?.takeIf { it != "REMOVED" } ?: "NONE")

    private fun tally(p: Proposal) = JSONObject()
        .put("yes", p.votes.values.filter { it.first == "yes" }.sumOf { it.second })
        .put("no", p.votes.values.filter { it.first == "no" }.sumOf { it.second })

    private fun endorsements(p: Proposal) =
        JSONObject().put("count", p.endorsers.size).put("quorum", QUORUM).put("met", p.endorsers.size >= QUORUM)

    private fun voteJson(vote: Pair<String, Int>?) = vote?.let {
        JSONObject().put("choice", it.first).put("votes", it.second).put("creditsSpent", it.second * it.second)
    }

    private fun spent(account: String, except: String? = null) =
        proposals.values.filter { it.id != except }.sumOf { p -> p.votes[account]?.let { it.second * it.second } ?: 0 }

    private fun proposalJson(p: Proposal, account: String) = JSONObject().put("id", p.id).put("title", p.title)
        .put("summary", p.summary).put("kind", p.kind).put("status", p.status)
        .put("scope", JSONObject().put("type", if (p.hub != null) "HUB" else "FEDERATION").put("id", p.hub))
        .put("createdAt", p.createdAt).put("closesAt", p.closesAt)
        .put("endorsements", endorsements(p)).put("tally", tally(p)).put("myVote", voteJson(p.votes[account]))

    private fun voiceJson(v: Voice, account: String) = JSONObject().put("id", v.id).put("name", v.name).put("field", v.field)
        .put("bio", v.bio).put("photoUrl", v.photoUrl)
        .put("links", JSONArray(v.links.map { JSONObject().put("label", it.first).put("url", it.second) }))
        .put("status", v.status).put("voteCount", v.supporters.size)
        .put("proposer", v.proposer?.let { JSONObject().put("handle", it).put("displayName", person(it).displayName) })
        .put("hasVoted", account in v.supporters)

    private fun registerMajlis() {
        on("GET", "$API/hubs") { call, account ->
            val limit = call.query["limit"]?.toIntOrNull() ?: 50
            ok(JSONObject().put("hubs", JSONArray(hubs.values.take(limit).map { hubJson(it, account) })))
        }
        on("GET", "$API/governance/proposals") { call, account ->
            val status = call.query["status"]
            val limit = call.query["limit"]?.toIntOrNull() ?: 50
            val rows = proposals.values.filter { status == null || it.status == status }.take(limit)
            ok(JSONObject().put("proposals", JSONArray(rows.map { proposalJson(it, account) })))
        }
        on("GET", "$API/voices") { _, account ->
            ok(
                JSONObject().put("threshold", VOICE_THRESHOLD)
                    .put("panel", JSONArray(voices.filter { it.status == "JOINED" }.map { voiceJson(it, account) }))
                    .put("nominees", JSONArray(voices.filter { it.status != "JOINED" }.map { voiceJson(it, account) }))
                    .put("me", JSONObject().put("nominations", voices.count { it.proposer == account }).put("votes", voices.count { account in it.supporters })),
            )
        }
        on("POST", "$API/voices/nominate") { call, account ->
            val body = call.json
            val name = body.optString("name").trim()
            val field = body.optString("field").trim()
            val links = body.optJSONArray("links") ?: JSONArray()
            if (name.isEmpty() || field.isEmpty() || links.length() > MAX_LINKS) return@on fail(400, "bad_request")
            if (voices.any { it.name.equals(name, ignoreCase = true) }) return@on fail(409, "duplicate_name")
            val voice = addVoice(
                name, field, body.optString("bio").ifEmpty { null }, body.optString("photoUrl").ifEmpty { null },
                (0 until links.length()).mapNotNull { links.optJSONObject(it) }.map { it.optString("label") to it.optString("url") },
                "PROPOSED", account,
            )
            voice.supporters.add(account)
            ok(JSONObject().put("voice", voiceJson(voice, account)))
        }
    }

    private fun addHub(hub: Hub) {
        hubs[hub.slug] = hub
        on("GET", "$API/hubs/${hub.slug}") { _, account ->
            ok(
                JSONObject().put("hub", hubJson(hub, account).put("id", "hub-" + hub.slug).put("foundedAt", hub.foundedAt))
                    .put("membership", JSONObject().put("status", hubJson(hub, account).getString("myMembership"))
                        .put("roles", JSONArray(if (active(account, hub.slug)) listOf("MEMBER") else emptyList()))),
            )
        }
        on("POST", "$API/hubs/${hub.slug}/join") { _, account ->
            val current = memberships[account to hub.slug]
            when {
                current == "REMOVED" -> fail(403, "removed")
                hub.status != "ACTIVE" -> fail(409, "not_active")
                else -> {
                    val status = current ?: if (hub.joinPolicy == "OPEN") "ACTIVE" else "PENDING"
                    memberships[account to hub.slug] = status
                    ok(JSONObject().put("status", status).put("joinPolicy", hub.joinPolicy))
                }
            }
        }
    }

    private fun addProposal(p: Proposal) {
        proposals[p.id] = p
        val path = "$API/governance/proposals/${p.id}"
        on("GET", path) { _, account ->
            ok(
                JSONObject().put("proposal", proposalJson(p, account).put("body", p.body).put("charterRefs", JSONArray(p.charterRefs)))
                    .put("endorsements", endorsements(p)).put("tally", tally(p))
                    .put("me", JSONObject().put("vote", voteJson(p.votes[account])).put("endorsed", account in p.endorsers)
                        .put("voiceBudget", CREDITS - spent(account))),
            )
        }
        on("POST", "$path/vote") { call, account ->
            val choice = call.json.optString("choice")
            val votes = call.json.optInt("votes")
            when {
                choice !in setOf("yes", "no") || votes !in 1..MAX_VOTES -> fail(400, "bad_request")
                p.status != "VOTING" -> fail(409, "voting_closed")
                p.hub != null && !active(account, p.hub) -> fail(403, "not_a_member")
                spent(account, except = p.id) + votes * votes > CREDITS -> fail(403, "no_credits")
                else -> {
                    p.votes[account] = choice to votes
                    ok(JSONObject().put("vote", voteJson(p.votes[account])).put("tally", tally(p)))
                }
            }
        }
        on("POST", "$path/endorse") { _, account ->
            p.endorsers.add(account)
            ok(JSONObject().put("endorsements", endorsements(p)).put("endorsed", true))
        }
    }

    private fun addVoice(
        name: String, field: String, bio: String?, photoUrl: String?, links: List<Pair<String, String>>, status: String, proposer: String?,
    ): Voice {
        val voice = Voice("voice-${seq.incrementAndGet()}", name, field, bio, photoUrl, links, status, proposer)
        voices.add(voice)
        on("POST", "$API/voices/${voice.id}/vote") { _, account ->
            val voted = if (account in voice.supporters) !voice.supporters.remove(account) else voice.supporters.add(account)
            val crossed = voted && voice.status == "PROPOSED" && voice.supporters.size >= VOICE_THRESHOLD
            if (crossed) voice.status = "INVITED"
            ok(JSONObject().put("voted", voted).put("voteCount", voice.supporters.size).put("crossedThreshold", crossed).put("threshold", VOICE_THRESHOLD))
        }
        return voice
    }

    // ── seed ─────────────────────────────────────────────────────────────────────────────────

    private fun seed() {
        val member = standIn.member
        listOf(
            Person(member, "Member", null, now - 200 * DAY),
            Person("layla", "Layla Haddad", "Residency lead, Gaza Tech.", now - 300 * DAY),
            Person("omar", "Omar Barakat", "Engineer and writer.", now - 250 * DAY),
            Person("sara", "سارة العتيبي", null, now - 120 * DAY),
            Person("yusuf", "Yusuf Rahman", "عمارة ومدن.", now - 400 * DAY),
            Person("noor", "نور الهدى", null, now - 30 * DAY),
            Person("karim", "Karim Bensalem", "Agriculture commons, Tunis.", now - 10 * DAY),
        ).forEach { people[it.handle] = it; registerProfile(it.handle) }
        follow("layla", member)
        follow("noor", member)
        follow(member, "yusuf")
        follow("omar", "yusuf")
        notify(member, "SUMMIT", null, "Sharq Summit: the opening keynote starts in one hour.", "/summit", ageMs = 3 * HOUR)
        notify(member, "REP_MILESTONE", null, "You reached 100 Smiles of contribution.", "/wallet", ageMs = 4 * DAY)

        addHub(Hub("gaza-tech", "Gaza Tech", null, "OPEN", "ACTIVE", "Gaza", "Palestine", listOf("ar", "en"), now - 500 * DAY))
        addHub(Hub("amman-makers", "Amman Makers", "A makers' circle around the Amman workshop.", "APPROVAL", "ACTIVE", "Amman", "Jordan", listOf("ar"), now - 400 * DAY))
        addHub(Hub("tunis-commons", "Tunis Commons", null, "OPEN", "ACTIVE", "Tunis", "Tunisia", listOf("ar", "fr"), now - 300 * DAY))
        addHub(Hub("beirut-press", "Beirut Press", "The press cooperative, archived.", "OPEN", "ARCHIVED", "Beirut", "Lebanon", listOf("ar", "fr"), now - 900 * DAY))
        addHub(Hub("haifa-circle", "Haifa Circle", null, "OPEN", "ACTIVE", "Haifa", "Palestine", listOf("ar"), now - 700 * DAY))
        mapOf(
            member to listOf("gaza-tech"), "layla" to listOf("gaza-tech"), "omar" to listOf("gaza-tech", "amman-makers"),
            "sara" to listOf("tunis-commons"), "yusuf" to listOf("amman-makers", "haifa-circle"), "karim" to listOf("tunis-commons"),
        ).forEach { (who, slugs) -> slugs.forEach { memberships[who to it] = "ACTIVE" } }
        memberships[member to "haifa-circle"] = "REMOVED"

        addProposal(Proposal("prop-makerspace", "Fund the Gaza makerspace", "Fund the Gaza makerspace with 5k credits.",
            "The makerspace needs 5k credits for tools, rent and the winter cohort.", "BUDGET", "VOTING", "gaza-tech", now - 5 * DAY, now + 9 * DAY, listOf("art-7")))
        addProposal(Proposal("prop-translation", "Translate the charter into French", "The charter should be readable in French.",
            "Commission a community translation of the charter, reviewed by the Tunis hub.", "POLICY", "DISCUSSION", null, now - 2 * DAY, null, listOf("art-4")))
        addProposal(Proposal("prop-amman-tools", "A shared tool library for Amman", "Pool the workshop tools.",
            "Members lend and borrow tools through the hub.", "BUDGET", "VOTING", "amman-makers", now - 3 * DAY, now + 4 * DAY, emptyList()))
        addProposal(Proposal("prop-summit-recap", "Publish the Sharq Summit recap", "Publish the recap zine under the commons licence.",
            "Collect the talks and photos into a recap zine.", "OTHER", "PASSED", null, now - 40 * DAY, now - 20 * DAY, emptyList()))
        proposals.getValue("prop-makerspace").votes.putAll(mapOf("layla" to ("yes" to 2), "omar" to ("yes" to 3), "sara" to ("no" to 1)))
        proposals.getValue("prop-summit-recap").votes.putAll(mapOf("yusuf" to ("yes" to 4), "noor" to ("no" to 1)))
        listOf("layla", "omar", "yusuf").forEach { proposals.getValue("prop-makerspace").endorsers.add(it) }
        proposals.getValue("prop-translation").endorsers.add("sara")

        addVoice("Dr. Leila Haddad", "اقتصاد", "Economist of the commons.", null, emptyList(), "JOINED", "omar")
            .supporters.addAll(listOf("omar", "sara", "yusuf"))
        addVoice("Yusuf Rahman", "عمارة", null, null, listOf("Homepage" to "https://example.com/yusuf"), "JOINED", "layla")
            .supporters.addAll(listOf("layla", "noor", "karim"))
        addVoice("Omar Barakat", "تقنية", "Engineer and writer.", null, emptyList(), "PROPOSED", "layla")
            .supporters.addAll(listOf("layla", "sara"))
        addVoice("مريم الأنصاري", "تعليم", null, null, emptyList(), "PROPOSED", "noor").supporters.add("noor")
    }

    private companion object {
        const val API = "/api/mobile/v1"
        const val QUORUM = 3
        const val CREDITS = 100
        const val MAX_VOTES = 7
        const val MAX_LINKS = 5
        const val VOICE_THRESHOLD = 3
        const val HOUR = 3_600_000L
        const val DAY = 24 * HOUR
    }
}
