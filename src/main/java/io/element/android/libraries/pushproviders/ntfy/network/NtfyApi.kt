package io.element.android.libraries.pushproviders.ntfy.network

import retrofit2.http.GET

/**
 * Minimal Retrofit client for the ntfy push server, exposing its health check.
 */
interface NtfyApi {
    /**
     * Keep this path relative, because Retrofit resolves it against the base URL that
     * NtfyApiFactory is given.
     */
    @GET("v1/health")
    suspend fun health(): NtfyHealthResponse
}
