/*
 * STAND-IN, not the real backend: the app-update endpoints of HisnBackendStandIn. Releases are
 * published into memory with publish(); the latest one is what the app's check reads, with the
 * SHA-256 of the APK bytes it serves.
 */
package io.element.android.stubs.backend

import java.security.MessageDigest
import java.util.concurrent.ConcurrentSkipListMap
import org.json.JSONObject

/**
 * Releases sit in a map sorted by versionCode, so /latest answers with the highest code, or 204
 * when none is published. /apk sends a release's bytes by its code and gives 404 for an unknown or
 * unparsable code.
 */
class UpdateStandIn(private val standIn: HisnBackendStandIn) {
    private class Release(val versionName: String, val apk: ByteArray, val mandatory: Boolean, val notes: String?)

    /** versionCode → release. */
    private val releases = ConcurrentSkipListMap<Long, Release>()

    fun publish(versionCode: Long, versionName: String, apk: ByteArray, mandatory: Boolean = false, notes: String? = null) {
        releases[versionCode] = Release(versionName, apk, mandatory, notes)
    }

    fun register() = with(standIn) {
        route("GET", "$UPDATE/latest") { call ->
            val (code, release) = releases.lastEntry() ?: return@route call.respond(204, "")
            call.respond(
                200,
                JSONObject().put("versionCode", code).put("versionName", release.versionName)
                    .put("apkUrl", "$url$UPDATE/apk?versionCode=$code")
                    .put("sha256", MessageDigest.getInstance("SHA-256").digest(release.apk).joinToString("") { "%02x".format(it) })
                    .put("mandatory", release.mandatory).put("notes", release.notes ?: JSONObject.NULL),
            )
        }
        route("GET", "$UPDATE/apk") { call ->
            val apk = call.query["versionCode"]?.toLongOrNull()?.let { releases[it] }?.apk
                ?: return@route call.respond(404, JSONObject().put("error", "no such release"))
            call.exchange.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
            call.exchange.sendResponseHeaders(200, apk.size.toLong())
            call.exchange.responseBody.use { it.write(apk) }
        }
    }

    private companion object {
        const val UPDATE = "/api/mobile/v1/update"
    }
}
