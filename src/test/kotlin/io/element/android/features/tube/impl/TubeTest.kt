package io.element.android.features.tube.impl

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bumble.appyx.core.children.ChildEntry
import com.bumble.appyx.core.integration.NodeHost
import com.bumble.appyx.core.integrationpoint.ActivityIntegrationPoint
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.HisnOidcClient
import io.element.android.features.tube.impl.cast.CastTarget
import io.element.android.features.tube.impl.cast.DefaultTubeCastManager
import io.element.android.features.tube.impl.cast.SSDP_ADDRESS_PROPERTY
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.stubs.backend.DlnaRendererStandIn
import io.element.android.stubs.backend.HisnBackendStandIn
import io.element.android.x.MainActivity
import io.element.android.x.MainNode
import io.element.android.x.MessengerApplication
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shrqtube over the backend stand-in, and sending a video to the DLNA renderer stand-in. */
@RunWith(AndroidJUnit4::class)
class TubeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Cast, because the app object is needed for its graph and matrixClient.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MessengerApplication

    @Before
    fun pointAtStandIns() {
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, standIn.url)
        // Makes SSDP discovery send to loopback on the renderer's port.
        System.setProperty(SSDP_ADDRESS_PROPERTY, "127.0.0.1:${renderer.ssdpPort}")
        // The process-wide SSO client may still hold an earlier test's application and endpoints.
        HisnOidc::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Signs in as the stand-in's member, following the authorize redirect as a browser would. */
    private fun signIn(client: HisnOidcClient = HisnOidc.client(app)) = runBlocking {
        client.startInteractiveLogin(app)
        // Takes started activities until one opens the authorize endpoint; if the sequence runs
        // out first, first throws.
        val authorize = generateSequence { shadowOf(app).nextStartedActivity }.first { it.dataString?.contains("/identity/authorize") == true }
        val conn = URL(authorize.dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header with the app's redirect URI can be
        // read and passed to handleRedirect as a browser would.
        conn.instanceFollowRedirects = false
        // handleRedirect must return true, accepting the redirect and finishing sign-in.
        assertTrue(client.handleRedirect(Uri.parse(conn.getHeaderField("Location"))))
    }

    /**
     * Waits up to 30 seconds for any node with the given text.
     */
    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun `the home node opens Shrqtube with shelves from the backend, then watch, like and a first comment`() {
        signIn()
        // MainActivity's own tree, hosted again here to hold its root.
        lateinit var root: MainNode
        // setContent has to run on the UI thread.
        rule.runOnUiThread {
            rule.activity.setContent {
                ElementTheme {
                    // The factory stores the MainNode it builds in root, so the test can reach the
                    // node's children.
                    NodeHost(ActivityIntegrationPoint(rule.activity, null)) { MainNode(it, app.graph, app.matrixClient).also { n -> root = n } }
                }
            }
        }
        rule.waitForIdle()
        // Picks the first initialized child that is a HomeFlowNode; firstNotNullOf throws when
        // there is none.
        val home = root.children.value.values.firstNotNullOf { (it as? ChildEntry.Initialized)?.node as? HomeFlowNode }
        rule.runOnUiThread { home.openTube() }

        // "Trending" appears once the home shelves have loaded from the backend.
        waitForText("Trending")
        rule.onAllNodesWithText("Welcome to Shrqtube").onFirst().assertExists()
        rule.onAllNodesWithText("Sunset at Hegra").onFirst().performClick()
        waitForText("Comments")
        rule.onNodeWithText("Comments").performClick()
        rule.onNodeWithText("Add a comment…").performClick()
        // onAllNodesWithText with onFirst passes even when several nodes hold this text.
        rule.onAllNodesWithText("Add a comment…").onFirst().assertExists()

        // A separate controller over the same server checks like and comment through the service,
        // apart from the screen.
        val service = HisnTube.default(app)
        val controller = TubeController(service)
        runBlocking {
            controller.dispatch(TubeEvent.OpenWatch("v2"))
            controller.dispatch(TubeEvent.SetLiked("v2", true))
            controller.dispatch(TubeEvent.AddComment("v2", "First!"))
            val watch = (controller.state.value.watch as AsyncData.Success).data
            assertTrue(watch.video.liked)
            assertEquals(1, watch.video.likeCount)
            assertEquals(listOf("First!"), watch.comments.map { it.body })
            // What the server keeps, read anew.
            val again = service.getVideo("v2")
            assertTrue(again.video.liked)
            assertEquals(listOf("First!"), again.comments.map { it.body })
            // A second tap takes the like back.
            controller.dispatch(TubeEvent.SetLiked("v2", false))
            val unliked = (controller.state.value.watch as AsyncData.Success).data.video
            assertFalse(unliked.liked)
            // The count goes back to 0, and the server no longer has the like either.
            assertEquals(0, unliked.likeCount)
            assertFalse(service.getVideo("v2").video.liked)
        }
    }

    @Test
    fun `search pages through the results, a category's see-all lists that category, and a channel pages`() = runBlocking {
        signIn()
        val controller = TubeController(HisnTube.default(app))
        // Opening search with an empty query loads nothing, so search stays Uninitialized.
        controller.dispatch(TubeEvent.OpenSearch(""))
        assertEquals(AsyncData.Uninitialized, controller.state.value.search)
        // An explicit Search with the empty query loads the first page of 4.
        controller.dispatch(TubeEvent.Search(""))
        val first = controller.state.value.search.dataOrNull()!!
        assertEquals(4, first.items.size)
        // The next page brings the rest: 6 distinct ids, and nextCursor becomes null.
        controller.dispatch(TubeEvent.LoadMoreSearch)
        val all = controller.state.value.search.dataOrNull()!!
        assertEquals(6, all.items.map { it.id }.distinct().size)
        assertNull(all.nextCursor)
        // With no cursor left, LoadMoreSearch leaves the state unchanged.
        controller.dispatch(TubeEvent.LoadMoreSearch)
        assertEquals(all, controller.state.value.search.dataOrNull())

        // A "category:" query lists only that category's videos, and opening search with it loads
        // results straight away.
        controller.dispatch(TubeEvent.OpenSearch("category:history"))
        assertEquals(TubeRoute.Search("category:history"), controller.state.value.route)
        assertEquals(setOf("history"), controller.state.value.search.dataOrNull()!!.items.map { it.category }.toSet())

        // The channel lists only videos by the handle it was opened with.
        controller.dispatch(TubeEvent.OpenChannel("@manara"))
        assertEquals(setOf("@manara"), controller.state.value.channel.dataOrNull()!!.items.map { it.author.handle }.toSet())
        // Back after the channel lands on the Home route here.
        controller.dispatch(TubeEvent.Back)
        assertEquals(TubeRoute.Home, controller.state.value.route)
    }

    @Test
    fun `without a session the home fails and keeps the route, and a retry after sign-in loads it`() = runBlocking {
        // A new client that has never signed in, apart from the HisnOidc singleton, so the
        // service's calls fail for lack of a session.
        val client = HisnOidcClient(app)
        val controller = TubeController(RealTubeService(app, client))
        controller.dispatch(TubeEvent.LoadHome)
        // The failure carries HisnAuthRequiredException instead of a generic error.
        val failure = controller.state.value.home as AsyncData.Failure
        assertTrue(failure.error is HisnAuthRequiredException)

        // Signing in this same client is what lets a retry of LoadHome succeed.
        signIn(client)
        controller.dispatch(TubeEvent.LoadHome)
        val home = controller.state.value.home.dataOrNull()!!
        // Both lists are sorted, so the order of the shelves does not matter.
        assertEquals(listOf("Culture", "History").sorted(), home.byCategory.map { it.category.nameEn }.sorted())
        assertEquals("Hisn", home.byHub.single().hub.name)
    }

    @Test
    fun `a like the server refuses stays shown, and a comment it refuses is not added`() = runBlocking {
        signIn()
        val real = HisnTube.default(app)
        // The likes go to a path the server does not have.
        val refusing = RealTubeService(app, HisnOidc.client(app), "${standIn.url}/nowhere")
        // Delegation sends every call to the real service except setLiked, which goes to the
        // refusing one.
        val controller = TubeController(object : TubeService by real {
            override suspend fun setLiked(id: String, liked: Boolean) = refusing.setLiked(id, liked)
        })
        controller.dispatch(TubeEvent.OpenWatch("v3"))
        // A comment of only spaces is not added.
        controller.dispatch(TubeEvent.AddComment("v3", "   "))
        assertTrue((controller.state.value.watch as AsyncData.Success).data.comments.isEmpty())
        controller.dispatch(TubeEvent.SetLiked("v3", true))
        // The like stays shown in the state although the server refused it; the real server still
        // has v3 unliked.
        assertTrue((controller.state.value.watch as AsyncData.Success).data.video.liked)
        assertFalse(real.getVideo("v3").video.liked)
    }

    @Test
    fun `a TV found over SSDP gets the video through AVTransport, and a TV without one hands it to an external player`() = runBlocking {
        // Discovery and playback run on the IO dispatcher.
        val manager = DefaultTubeCastManager(app, CoroutineDispatchers(io = Dispatchers.IO))
        manager.discoverTargets()
        val targets = manager.castState.value.discoveredTargets
        // Chromecast comes first and the external player last, with the discovered DLNA device
        // between them.
        assertEquals(CastTarget.Chromecast, targets.first())
        assertEquals(CastTarget.ExternalPlayer, targets.last())
        val tv = targets.filterIsInstance<CastTarget.DlnaDevice>().single()
        // The device's location is the description URL the renderer announced over SSDP.
        assertEquals(renderer.location, tv.location)
        assertFalse(manager.castState.value.isDiscovering)

        // The & in the title has to be escaped in the XML request; the renderer must get the title
        // back exactly as passed.
        manager.playOnDlnaDevice(tv, "http://127.0.0.1/media/v1.mp4", "Welcome & more")
        assertEquals("http://127.0.0.1/media/v1.mp4", renderer.currentUri)
        assertEquals("Welcome & more", renderer.title)
        assertTrue(renderer.playing)

        // A location with no device description gives no AVTransport, so the manager starts a
        // chooser for an external player.
        manager.playOnDlnaDevice(tv.copy(location = "${standIn.url}/no-such-device.xml"), "http://127.0.0.1/media/v2.m3u8", "Other")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the application
        // context instead of an activity.
        assertTrue(chooser.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The .m3u8 URL is sent with the HLS MIME type.
        assertEquals("application/x-mpegURL", view.type)
        // Runs main-looper work still pending before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * lateinit because they are set in startStandIns and read by the instance methods.
         */
        private lateinit var standIn: HisnBackendStandIn
        private lateinit var renderer: DlnaRendererStandIn

        @JvmStatic @BeforeClass
        fun startStandIns() {
            standIn = HisnBackendStandIn().start()
            renderer = DlnaRendererStandIn().start()
        }

        @JvmStatic @AfterClass
        fun stopStandIns() {
            standIn.close()
            renderer.close()
        }
    }
}
