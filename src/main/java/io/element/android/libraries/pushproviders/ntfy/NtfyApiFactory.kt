/*
 * Builds a Retrofit-backed NtfyApi for one server and decodes JSON bodies with the app's shared
 * Json.
 */
package io.element.android.libraries.pushproviders.ntfy

import dev.zacsweers.metro.Inject
import io.element.android.libraries.androidutils.json.JsonProvider
import io.element.android.libraries.pushproviders.ntfy.network.NtfyApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Builds the ntfy server's API at [create]'s base URL, which ends with a slash. */
@Inject
class NtfyApiFactory(private val json: JsonProvider) {
    /**
     * Each call makes a new OkHttpClient and Retrofit instance. Retrofit throws
     * IllegalArgumentException when the base URL lacks its trailing slash.
     */
    fun create(baseUrl: String): NtfyApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(json().asConverterFactory("application/json".toMediaType()))
        .build()
        .create(NtfyApi::class.java)
}
