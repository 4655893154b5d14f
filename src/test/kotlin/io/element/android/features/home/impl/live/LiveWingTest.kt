/*
 * Exercises the Live wing end to end: HisnLive.default against the backend from signedInStandIn,
 * LiveWingView in a compose rule, and LiveKit Room clients acting as a second host or as a viewer.
 * liveTitles queries the service directly for sessions with isLive set. The UI tests poll it, or
 * the semantics tree, for up to 30 seconds. watchLive sets up a host that publishes its camera and
 * then opens that broadcast as a viewer. Teardown closes the backend and drops the shared SSO
 * client.
 */
package io.element.android.features.home.impl.live

import android.Manifest
import android.util.Base64
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.backend.HisnLiveException
import io.element.android.features.home.impl.backend.dropSharedOidcClient
import io.element.android.features.home.impl.backend.signedInStandIn
import io.livekit.android.LiveKit
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Live wing over the real service, the backend stand-in and the LiveKit stand-in. */
@RunWith(AndroidJUnit4::class)
class LiveWingTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val standIn = signedInStandIn()
    private val service = HisnLive.default(app)

    @After
    fun stop() {
        standIn.close()
        dropSharedOidcClient()
    }

    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * runBlocking makes this a blocking backend call. Inside waitUntil, it runs once on each poll.
     */
    private fun liveTitles() = runBlocking { service.listSessions().filter { it.isLive }.map { it.title } }

    @Test
    fun `live and scheduled broadcasts show in their sections`() {
        // A broadcast scheduled by another account belongs under Scheduled. The member's own
        // broadcast, once started and taken live, belongs under Live now.
        standIn.live.schedule("someone", "Friday majlis")
        runBlocking { service.startBroadcast("Evening talk", null).also { service.goLive(it.session.id) } }
        rule.setContent { ElementTheme { LiveWingView(onBack = {}) } }
        waitForText("Evening talk")
        rule.onNodeWithText("Live now").assertExists()
        rule.onNodeWithText("Scheduled").assertExists()
        rule.onNodeWithText("Friday majlis").assertExists()
    }

    @Test
    fun `a list that can't load shows the failure with a retry`() {
        // With the backend closed before the view opens, the list request fails, and the view
        // shows the error with Retry.
        standIn.close()
        rule.setContent { ElementTheme { LiveWingView(onBack = {}) } }
        waitForText("The live list couldn't load.")
        rule.onNodeWithText("Retry").assertExists()
    }

    @Test
    fun `going live publishes the camera, runs the service and End takes the session off the list`() {
        // Camera and microphone are granted before the view opens, because going live publishes
        // the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        rule.setContent { ElementTheme { LiveWingView(onBack = {}) } }
        waitForText("Go live")
        rule.onNodeWithText("Go live").performClick()
        // The title is typed with surrounding spaces, yet the backend lists it as "Night sky", so
        // it is trimmed on the way.
        rule.onNodeWithText("Title").performTextInput("  Night sky  ")
        rule.onNodeWithText("Start broadcast").performClick()
        waitForText("ON AIR")
        assertEquals(listOf("Night sky"), liveTitles())
        // The first service started after going live must be the broadcast's foreground service.
        assertEquals(LiveBroadcastForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // A viewer in the same room sees the camera until the host turns it off.
        val viewer = LiveKit.create(app)
        runBlocking {
            val session = service.listSessions().single()
            // A viewer token joins the same room. The backend then counts one viewer.
            val join = service.joinToken(session.id, LiveRole.Viewer)
            viewer.connect(join.url, join.token)
        }
        assertEquals(1, runBlocking { service.listSessions().single().viewerCount })
        // Collects the track of every publication from every remote participant. Exactly one video
        // track means the viewer receives only the host's camera.
        fun viewerTracks() = viewer.remoteParticipants.values.flatMap { it.trackPublications.values }.map { it.track }
        assertTrue(viewerTracks().single() is VideoTrack)
        rule.onNodeWithContentDescription("Turn the camera on or off").performClick()
        // Turning the camera off takes its publication away, so the viewer ends up with no tracks.
        rule.waitUntil(30_000) { viewerTracks().isEmpty() }

        rule.onNodeWithText("End").performClick()
        // End removes the session from the live list, and the view returns to the start form.
        rule.waitUntil(30_000) { liveTitles().isEmpty() }
        rule.onNodeWithText("Start broadcast").assertExists()
    }

    /** Takes [title] live with the host's camera on (HLS at [playbackUrl], if any), opens it as a viewer and waits for the video. */
    private fun watchLive(title: String, playbackUrl: String? = null): Room {
        // The host is a separate Room. The playback address is stored before the viewer opens the
        // card, and the camera is on before the view is set. The viewer leaves Connecting… only
        // once it has the video.
        val host = LiveKit.create(app)
        runBlocking {
            val start = service.startBroadcast(title, "desc")
            service.goLive(start.session.id)
            playbackUrl?.let { standIn.live.playbackUrls[start.session.id] = it }
            host.connect(start.joinInfo.url, start.joinInfo.token)
            host.localParticipant.setCameraEnabled(true)
        }
        rule.setContent { ElementTheme { LiveWingView(onBack = {}) } }
        waitForText(title)
        rule.onNodeWithText(title).performClick()
        waitForText("0 watching")
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Connecting…").fetchSemanticsNodes().isEmpty() }
        return host
    }

    @Test
    fun `a viewer opening a live card gets the host's video`() {
        val host = watchLive("Studio")
        // The host leaves: with no HLS address, the viewer goes back to connecting.
        host.localParticipant.let { runBlocking { it.setCameraEnabled(false) } }
        waitForText("Connecting…")
    }

    @Test
    fun `a viewer falls back to the session's HLS stream when the host's video goes`() {
        val segmentAsked = java.util.concurrent.CountDownLatch(1)
        // The playlist lists one 2-second segment. Fetching that segment answers 404 but releases
        // the latch, which is what the test waits on.
        standIn.route("GET", "/hls/live.m3u8") { it.respond(200, "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\nseg0.ts\n") }
        standIn.route("GET", "/hls/seg0.ts") { segmentAsked.countDown(); it.respond(404) }
        val host = watchLive("Egress", "${standIn.url}/hls/live.m3u8")
        host.localParticipant.let { runBlocking { it.setCameraEnabled(false) } }
        // Only an HLS source reads the playlist and asks for its segment.
        rule.waitUntil(30_000) { segmentAsked.count == 0L }
    }

    @Test
    fun `a host token without iat is refreshed before its exp`() {
        val now = System.currentTimeMillis()
        // The claims hold only exp, set two hours ahead in whole seconds, with no iat. They are
        // encoded as unpadded-width URL-safe Base64 between two dot-separated parts. For an exp of
        // now + 7,200 s, the delay must be under 7,200,000 ms.
        val claims = JSONObject().put("exp", now / 1000 + 2 * 3600).toString().toByteArray()
        val token = "header." + Base64.encodeToString(claims, Base64.URL_SAFE or Base64.NO_WRAP) + ".signature"
        assertTrue(hostTokenRefreshDelayMs(token, now) < 2 * 3600 * 1000L)
    }

    @Test
    fun `an ended session refuses a host token refresh as a conflict`() = runBlocking {
        val start = service.startBroadcast("Short", null)
        service.goLive(start.session.id)
        assertTrue(service.refreshHostToken(start.session.id).token.isNotEmpty())
        service.endBroadcast(start.session.id)
        // Once the broadcast has ended, the refresh throws a HisnLiveException whose message
        // contains "(conflict)".
        val error = runCatching { service.refreshHostToken(start.session.id) }.exceptionOrNull()
        assertTrue(error is HisnLiveException && error.message!!.contains("(conflict)"))
    }
}
