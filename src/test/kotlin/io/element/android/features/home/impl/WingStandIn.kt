package io.element.android.features.home.impl

import android.content.Context
import android.net.Uri
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.stubs.backend.HisnBackendStandIn
import io.element.android.stubs.backend.ShortsStandIn
import io.element.android.stubs.backend.SummitStandIn
import io.element.android.stubs.backend.VpnStandIn
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** One backend stand-in with the Shorts, Summit and VPN endpoints, shared by the wings' tests. */
object WingStandIn {
    val standIn = HisnBackendStandIn().start()
    internal val summit = SummitStandIn(standIn).apply { register() }
    internal val vpn = VpnStandIn(standIn).apply { register() }

    init {
        ShortsStandIn(standIn).register()
    }

    /** Points the app at the stand-in and signs [context]'s token store in as the stand-in's member. */
    fun signIn(context: Context) = runBlocking {
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, standIn.url)
        forgetClient()
        val client = HisnOidc.client(context)
        client.startInteractiveLogin(context)
        val conn = URL(shadowOf(context as android.app.Application).nextStartedActivity.dataString).openConnection() as HttpURLConnection
        conn.instanceFollowRedirects = false
        check(client.handleRedirect(Uri.parse(conn.getHeaderField("Location"))))
    }

    /** The process-wide client outlives each test's application and host: drop it before and after. */
    fun forgetClient() = HisnOidc::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(HisnOidc, null)
}
