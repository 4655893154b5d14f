package io.element.android.features.home.impl.backend

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.gate.Wing
import io.element.android.stubs.backend.HisnBackendStandIn
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in, the bearer calls of the Real services and the gate, against the backend stand-in on this machine. */
@RunWith(AndroidJUnit4::class)
class HisnOidcClientTest {
    /**
     * A getter, so each access returns the application of the test now running; Robolectric makes
     * a new one per test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStandIn() {
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, standIn.url)
        freshHisnOidc(context)
    }

    /** The authorize page the client opened, followed as the browser would: the redirect it sends back. */
    private fun signInInBrowser(): Uri {
        // Takes the intent the client started, so a second call sees only a later one. It is null
        // if nothing was started, which the next assertion catches.
        val authorize = shadowOf(context).nextStartedActivity
        assertNotNull("no sign-in was opened", authorize)
        assertTrue(authorize.dataString!!.startsWith("${standIn.url}/identity/authorize?"))
        val conn = URL(authorize.dataString).openConnection() as HttpURLConnection
        conn.instanceFollowRedirects = false
        // Redirects are not followed, so the 302 and its Location header, which carries the code
        // and state, can be read directly.
        assertEquals(302, conn.responseCode)
        return Uri.parse(conn.getHeaderField("Location"))
    }

    @Test
    fun `sign-in completes through the redirect and a panel call then carries the token`() {
        val client = HisnOidc.client(context)
        assertFalse(client.hasSession())
        client.startInteractiveLoginIfNeeded(context)
        val redirect = signInInBrowser()
        assertTrue(redirect.toString().startsWith(HisnBackendConfig.OIDC_REDIRECT_URI))

        Robolectric.buildActivity(HisnOidcRedirectActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).create()
        // The redirect activity finishes sign-in asynchronously. This polls up to 200 times at 25
        // ms, about 5 seconds, and idles the main looper each round so posted work runs.
        repeat(200) {
            if (!client.hasSession()) {
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(client.hasSession())
        // The stand-in answers the panel only for a bearer it issued.
        val manifests = runBlocking { HisnPanelClient(client).getObject("/api/client/dashboard/manifests") }
        assertNotNull(manifests.optJSONArray("categories"))
    }

    @Test
    fun `a 401 leads to one refresh and a retry with the new token`() = runBlocking<Unit> {
        // Built directly rather than through HisnOidc, giving each test its own client.
        val client = HisnOidcClient(context)
        client.startInteractiveLogin(context)
        assertTrue(client.handleRedirect(signInInBrowser()))
        // An access token the server no longer knows, though it has not expired here.
        val store = HisnTokenStore(context)
        store.accessToken = "revoked"
        // The expiry is ten minutes ahead, so the client has no local reason to refresh. Only the
        // server's 401 can trigger the refresh and retry.
        store.accessTokenExpiryEpochMs = System.currentTimeMillis() + 600_000

        HisnPanelClient(client).getObject("/api/client/dashboard/manifests")
        assertNotEquals("revoked", store.accessToken)
    }

    @Test
    fun `a refresh token the server rejects leads back to sign-in`() = runBlocking<Unit> {
        val client = HisnOidcClient(context)
        // Only a refresh token is stored, and hasSession already counts that as a session.
        HisnTokenStore(context).refreshToken = "unknown-to-the-server"
        assertTrue(client.hasSession())

        // A rejected refresh yields no token and ends the session. startInteractiveLoginIfNeeded
        // then opens the authorize page again, which signInInBrowser asserts.
        assertNull(client.getFreshAccessToken())
        assertFalse(client.hasSession())
        client.startInteractiveLoginIfNeeded(context)
        signInInBrowser()
    }

    @Test
    fun `a token endpoint that is down keeps the session for a later refresh`() = runBlocking<Unit> {
        HisnBackendStandIn().start().use { down ->
            down.route("POST", "/identity/token") { it.respond(503) }
            System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, down.url)
            val client = HisnOidcClient(context)
            HisnTokenStore(context).refreshToken = "still-good"

            assertNull(client.getFreshAccessToken())
            // A token endpoint that is down returns no token but keeps the refresh token, unlike
            // the rejection case above.
            assertTrue(client.hasSession())
        }
    }

    @Test
    fun `a redirect whose state is not the pending one stores nothing`() = runBlocking<Unit> {
        val client = HisnOidcClient(context)
        client.startInteractiveLogin(context)
        val redirect = signInInBrowser()
        val forged = Uri.parse(redirect.toString().replace(Regex("state=[^&]*"), "state=forged"))

        assertFalse(client.handleRedirect(forged))
        assertFalse(client.hasSession())
    }

    @Test
    fun `the gate shows an unpaid wing as not owned and a wing paid on the panel as owned`() = runBlocking<Unit> {
        val client = HisnOidcClient(context)
        client.startInteractiveLogin(context)
        assertTrue(client.handleRedirect(signInInBrowser()))
        val gate = RealGateEntitlementsRepository(client)
        suspend fun owned() = gate.refresh().let { gate.entitlements.first().filter { it.owned }.map { it.wing } }

        assertEquals(listOf(Wing.Hisn), owned())
        // Paid by the test alone: the stand-in's panel answers unpaid.
        standIn.services.getOrPut(standIn.member) { mutableSetOf() }.addAll(listOf("crm", "kawkavesim"))
        assertEquals(listOf(Wing.Hisn, Wing.Crm, Wing.Esim), owned())
    }

    companion object {
        private lateinit var standIn: HisnBackendStandIn

        @JvmStatic @BeforeClass
        fun startStandIn() {
            standIn = HisnBackendStandIn().start()
        }

        @JvmStatic @AfterClass
        fun stopStandIn() = standIn.close()
    }
}
