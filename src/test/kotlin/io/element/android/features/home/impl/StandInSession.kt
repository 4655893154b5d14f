package io.element.android.features.home.impl

import android.app.Application
import android.net.Uri
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.stubs.backend.HisnBackendStandIn
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A fresh backend stand-in with the app pointed at it and its member signed in through the app's sign-in. */
fun signedInStandIn(): HisnBackendStandIn {
    val standIn = HisnBackendStandIn().start()
    System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, standIn.url)
    val context: Application = RuntimeEnvironment.getApplication()
    // The app's client is made once a process, bound to the first test's application and sign-in
    // endpoints: drop it so this test's is made against this application and stand-in.
    HisnOidc::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(HisnOidc, null)
    val client = HisnOidc.client(context)
    client.startInteractiveLogin(context)
    val conn = URL(shadowOf(context).nextStartedActivity.dataString).openConnection() as HttpURLConnection
    conn.instanceFollowRedirects = false
    check(runBlocking { client.handleRedirect(Uri.parse(conn.getHeaderField("Location"))) })
    return standIn
}
