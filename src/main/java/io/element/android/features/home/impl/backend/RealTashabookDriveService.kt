package io.element.android.features.home.impl.backend

import android.content.Context
import io.element.android.features.home.impl.drive.DriveEntry
import io.element.android.features.home.impl.drive.DriveService
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject
import timber.log.Timber

/**
 * Real [DriveService] backed by the drive facade under `/api/mobile/v1/drive`.
 *
 * Flow:
 *  - [list]: GET `/api/mobile/v1/drive?path=<prefix>` -> `{entries:[{key,name,size,modifiedAt?,isDir}]}`,
 *    returned with directories first, then by name.
 *  - [upload]: POST `/api/mobile/v1/drive/upload-url` `{name,size,contentType,path?}` ->
 *    `{uploadUrl,key}` (presigned PUT URL + raw key), then a direct streaming `PUT` to that URL via a
 *    progress-reporting [RequestBody]. Uses its own upload-tuned [OkHttpClient] (generous write timeout
 *    for large uploads).
 *  - [downloadUrl]: GET `/api/mobile/v1/drive/download-url?key=` -> `{downloadUrl}`.
 *
 * Auth is the OIDC bearer, sent per-request as `Authorization: Bearer`. Without a token an interactive
 * sign-in is started and [HisnAuthRequiredException] is thrown; a 401 force-refreshes the token once
 * and retries, and a second rejection is reported as [HisnAuthRequiredException].
 *
 * Large uploads: anything above 262144000 bytes (250 MB) is rejected up front. [ProgressRequestBody]
 * streams in 64 KB chunks (bounded memory); a dropped transfer is retried once on I/O failure and then
 * reported as [HisnDriveException].
 */
class RealTashabookDriveService(
    context: Context,
    private val oidc: HisnOidcClient,
) : DriveService {

    /**
     * The application context is kept so the service never holds an Activity.
     */
    private val appContext = context.applicationContext

    /** Upload-tuned client, built on first upload and reused. */
    private val uploadClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false) // a failed large upload surfaces; see class doc
            .build()
    }

    // ─── DriveService ────────────────────────────────────────────────────────────────────────────────

    override suspend fun list(path: String): List<DriveEntry> {
        val body = authed { token -> request("GET", DRIVE_PATH, query = mapOf("path" to path), token = token) }
        val rows = body.optJSONArray("entries") ?: return emptyList()

        val entries = mutableListOf<DriveEntry>()
        for (i in 0 until rows.length()) {
            val row = rows.optJSONObject(i) ?: continue
            // Rows without a key are dropped, since the key is the entry's identity; rows that are
            // not objects are skipped too.
            val key = row.optString("key").takeIf { it.isNotEmpty() } ?: continue
            // With no name, the last path segment is used: key "docs/photos/" gives "photos".
            val name = row.optString("name").ifEmpty { key.trimEnd('/').substringAfterLast('/') }
            // A missing isDir falls back to the trailing-slash convention for keys.
            val isDir = row.optBoolean("isDir", key.endsWith("/"))
            entries.add(
                DriveEntry(
                    key = key,
                    name = name,
                    isDir = isDir,
                    size = row.optLong("size", 0L),
                    modifiedAt = parseModifiedAt(row),
                ),
            )
        }
        // Directories sort first because false orders before true; names then compare
        // case-insensitively, so "b" and "B" fall together.
        return entries.sortedWith(compareBy({ !it.isDir }, { it.name.lowercase() }))
    }

    override suspend fun upload(
        path: String,
        name: String,
        size: Long,
        contentType: String,
        openStream: () -> InputStream?,
        onProgress: (Float) -> Unit,
    ): DriveEntry {
        // The cap is inclusive: exactly 262144000 bytes is accepted.
        if (size > 262_144_000L) {
            throw HisnDriveException("drive upload over the 262144000-byte cap")
        }
        val reqBody = JSONObject()
            .put("name", name)
            .put("size", size)
            .put("contentType", contentType.ifEmpty { "application/octet-stream" })
        // An empty path is left out of the request body rather than sent as "".
        if (path.isNotEmpty()) reqBody.put("path", path)

        val resp = authed { token ->
            request("POST", UPLOAD_URL_PATH, body = reqBody, token = token)
        }
        val uploadUrl = resp.optString("uploadUrl").takeIf { it.isNotEmpty() }
            ?: throw HisnDriveException("drive facade POST $UPLOAD_URL_PATH returned no uploadUrl")
        // The fallback joins path and name with no separator: "docs/" and "a.pdf" give
        // "docs/a.pdf".
        val key = resp.optString("key").takeIf { it.isNotEmpty() }
            ?: (path + name)

        putPresigned(uploadUrl, contentType, size, openStream, onProgress)
        // modifiedAt comes from the device clock, not the server.
        return DriveEntry(key = key, name = name, isDir = false, size = size, modifiedAt = System.currentTimeMillis())
    }

    override suspend fun downloadUrl(key: String): String {
        val body = authed { token -> request("GET", DOWNLOAD_URL_PATH, query = mapOf("key" to key), token = token) }
        return body.optString("downloadUrl").takeIf { it.isNotEmpty() }
            ?: throw HisnDriveException("drive facade GET $DOWNLOAD_URL_PATH returned no downloadUrl")
    }

    // ─── Internals ───────────────────────────────────────────────────────────────────────────────────

    /**
     * Parse a row's optional `modifiedAt` into epoch milliseconds. Numbers and numeric strings in
     * [1, 10^10) are taken as epoch seconds and scaled to ms, other values are kept as-is. A
     * non-numeric string is parsed as `yyyy-MM-dd'T'HH:mm:ss` in UTC. Anything else yields null.
     */
    private fun parseModifiedAt(row: JSONObject): Long? {
        val raw = row.opt("modifiedAt") ?: return null
        return when (raw) {
            is Number -> raw.toLong().let { if (it in 1L until 10_000_000_000L) it * 1000L else it }
            is String -> raw.toLongOrNull()?.let { if (it in 1L until 10_000_000_000L) it * 1000L else it }
                ?: runCatching {
                    // A new SimpleDateFormat is built per call because the class is not
                    // thread-safe. parse(String) ignores trailing text, so a suffix such as "Z" or
                    // fractional seconds is dropped and the time is read as UTC.
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                        .parse(raw)?.time
                }.getOrNull()
            else -> null
        }
    }

    /** Run [call] with a fresh bearer (starting sign-in when there is none); on a 401 force-refresh once and retry. */
    private suspend fun <T> authed(call: suspend (token: String) -> T): T {
        // With no token the call is never attempted; sign-in is started and the caller must retry
        // afterwards.
        val token = oidc.getFreshAccessToken()
        if (token == null) {
            oidc.startInteractiveLoginIfNeeded(appContext)
            throw HisnAuthRequiredException()
        }
        return try {
            call(token)
        } catch (e: UnauthorizedException) {
            // Only one refresh is tried; a null refresh or a second 401 both end as
            // HisnAuthRequiredException.
            val refreshed = oidc.refreshAccessToken()
                ?: throw HisnAuthRequiredException("drive facade rejected the bearer")
            try {
                call(refreshed)
            } catch (e: UnauthorizedException) {
                throw HisnAuthRequiredException("drive facade rejected the bearer")
            }
        }
    }

    /** JSON request to the drive facade. Throws [UnauthorizedException] on 401. */
    private suspend fun request(
        method: String,
        path: String,
        query: Map<String, String> = emptyMap(),
        body: JSONObject? = null,
        token: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val conn = (URL(buildUrl(path, query)).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Accept", "application/json")
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
        }
        try {
            if (body != null) {
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = conn.responseCode
            // 401 is thrown before the body is read, so authed can tell it apart from other
            // failures and retry.
            if (code == 401) throw UnauthorizedException()
            // errorStream can be null on some failures; the chain below then yields an empty
            // object.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val parsed = stream?.bufferedReader()?.use { it.readText() }
                ?.let { runCatching { JSONObject(it) }.getOrDefault(JSONObject()) }
                ?: JSONObject()
            if (code !in 200..299) throw HisnDriveException("drive facade $method $path -> $code")
            parsed
        } finally {
            // disconnect runs on every path, including the 401 and error throws.
            conn.disconnect()
        }
    }

    /**
     * Direct presigned `PUT` — no auth header (the URL is self-authorising). The source is re-opened
     * via [openStream] for a single retry on an I/O failure; a failure past that surfaces as a
     * [HisnDriveException].
     */
    private suspend fun putPresigned(
        uploadUrl: String,
        contentType: String,
        size: Long,
        openStream: () -> InputStream?,
        onProgress: (Float) -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            // Attempt 1 failing with IOException loops once more; attempt 2 failing throws. Other
            // exceptions leave the loop unretried.
            var attempt = 0
            while (true) {
                attempt++
                try {
                    putOnce(uploadUrl, contentType, size, openStream, onProgress)
                    return@withContext
                } catch (e: IOException) {
                    if (attempt > 1) {
                        throw HisnDriveException("drive presigned PUT failed on retry (${e.javaClass.simpleName})")
                    }
                    Timber.w("Drive presigned PUT failed with I/O (${e.javaClass.simpleName}), retrying once")
                    // Progress is reset because the retry re-streams the source from the start.
                    onProgress(0f)
                }
            }
        }
    }

    private fun putOnce(
        uploadUrl: String,
        contentType: String,
        size: Long,
        openStream: () -> InputStream?,
        onProgress: (Float) -> Unit,
    ) {
        val req = Request.Builder()
            .url(uploadUrl)
            .put(ProgressRequestBody(contentType, size, openStream, onProgress))
            .build()
        uploadClient.newCall(req).execute().use { resp ->
            when {
                // 1f is reported on success even when size was 0 or the stream ended short.
                resp.isSuccessful -> onProgress(1f)
                resp.code == 403 -> throw HisnDriveException("drive presigned PUT -> 403 (presigned URL expired)")
                else -> throw HisnDriveException("drive presigned PUT -> ${resp.code}")
            }
        }
    }

    private fun buildUrl(path: String, query: Map<String, String>): String =
        buildString {
            append(HisnBackendConfig.at(HisnBackendConfig.TASHABOOK_API_BASE_URL))
            append(path)
            if (query.isNotEmpty()) {
                append('?')
                // URLEncoder uses form encoding: "a b/c" becomes "a+b%2Fc".
                append(query.entries.joinToString("&") { (k, v) -> "${enc(k)}=${enc(v)}" })
            }
        }

    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** Streams the body in [CHUNK_BYTES] slices, reporting linear progress. */
    private class ProgressRequestBody(
        private val contentType: String,
        private val size: Long,
        private val openStream: () -> InputStream?,
        private val onProgress: (Float) -> Unit,
    ) : RequestBody() {
        // Matches the default sent to upload-url. An unparsable type gives null, and the PUT then
        // carries no content type.
        override fun contentType() = (contentType.ifEmpty { "application/octet-stream" }).toMediaTypeOrNull()
        override fun contentLength() = size
        // One-shot stops OkHttp from replaying the body itself; retries come only from
        // putPresigned, which reopens the source through openStream.
        override fun isOneShot() = true

        override fun writeTo(sink: BufferedSink) {
            val input = openStream() ?: throw HisnDriveException("drive upload source stream unavailable")
            input.use { src ->
                val buf = ByteArray(CHUNK_BYTES)
                var written = 0L
                while (true) {
                    val read = src.read(buf)
                    if (read < 0) break
                    sink.write(buf, 0, read)
                    written += read
                    // Progress is clamped, so a stream longer than size stays at 1f. Example:
                    // 65536 of 262144 bytes gives 0.25. A zero size reports 1f at once.
                    onProgress(if (size > 0) (written.toFloat() / size).coerceIn(0f, 1f) else 1f)
                }
            }
        }
    }

    private class UnauthorizedException : Exception()

    private companion object {
        const val DRIVE_PATH = "/api/mobile/v1/drive"
        const val UPLOAD_URL_PATH = "/api/mobile/v1/drive/upload-url"
        const val DOWNLOAD_URL_PATH = "/api/mobile/v1/drive/download-url"
        const val CONNECT_TIMEOUT_MS = 15_000L
        const val WRITE_TIMEOUT_MS = 120_000L
        const val READ_TIMEOUT_MS = 60_000L
        const val TIMEOUT_MS = 30_000
        const val CHUNK_BYTES = 64 * 1024
    }
}
