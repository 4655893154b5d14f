package io.element.android.features.home.impl.backend

import android.app.Application
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * The app's one SSO client, made anew: HisnOidc keeps one per process, and Robolectric runs every
 * test class in one process with a new application each.
 */
fun freshHisnOidc(context: Application): HisnOidcClient {
    HisnOidc::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return HisnOidc.client(context)
}

/** Signs the app's client in at the backend stand-in as a user would: the authorize page, then its redirect. */
fun signInAtStandIn(context: Application): HisnOidcClient = freshHisnOidc(context).also { client ->
    client.startInteractiveLogin(context)
    val conn = URL(shadowOf(context).nextStartedActivity.dataString).openConnection() as HttpURLConnection
    conn.instanceFollowRedirects = false
    check(runBlocking { client.handleRedirect(Uri.parse(conn.getHeaderField("Location"))) })
}
