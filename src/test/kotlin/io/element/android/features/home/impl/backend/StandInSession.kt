package io.element.android.features.home.impl.backend

import android.net.Uri
import io.element.android.stubs.backend.HisnBackendStandIn
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drops the app's shared sign-in client, which would outlive one test's application. */
internal fun dropSharedOidcClient() =
    HisnOidc::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(HisnOidc, null)

/** Starts a backend stand-in, points the app at it and signs a new shared client in through the browser round trip. */
internal fun signedInStandIn(): HisnBackendStandIn {
    val standIn = HisnBackendStandIn().start()
    System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, standIn.url)
    dropSharedOidcClient()
    val context = RuntimeEnvironment.getApplication()
    val client = HisnOidc.client(context)
    client.startInteractiveLogin(context)
    val authorize = URL(shadowOf(context).nextStartedActivity.dataString).openConnection() as HttpURLConnection
    authorize.instanceFollowRedirects = false
    check(runBlocking { client.handleRedirect(Uri.parse(authorize.getHeaderField("Location"))) })
    return standIn
}
