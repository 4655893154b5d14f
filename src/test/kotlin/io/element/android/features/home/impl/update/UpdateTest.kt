/*
 * Tests app updates end to end against HisnBackendStandIn. Each test instance starts that backend,
 * points HisnBackendConfig's URL property at it and resets HisnUpdate, then publishes releases
 * through standIn.updates. Robolectric's DownloadManager shadow only records requests, so
 * finishDownload acts as the device by writing the file and broadcasting ACTION_DOWNLOAD_COMPLETE
 * to the app's receiver. Banner tests run the shared service's check before composing
 * UpdateBannerHost and then inspect the intents that clicks start. Service tests call
 * RealTashabookUpdateService or HisnUpdate.default directly and read the state flow after each
 * action.
 */
package io.element.android.features.home.impl.update

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.stubs.backend.HisnBackendStandIn
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** App updates over the real service, the manifest's receiver and the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class UpdateTest {
    @get:Rule
    val rule = createComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set up in a field initializer, so JUnit's fresh instance per test gives every test its own
     * backend. The URL property is set before any update service is created in the test.
     */
    private val standIn = HisnBackendStandIn().start().also {
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, it.url)
        HisnUpdate.resetForTests()
    }
    private val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
    /**
     * The bytes published as the APK. A download must match these to become installable, so the
     * "tampered" bytes below fail verification.
     */
    private val apk = "the new build".toByteArray()

    @After
    fun stop() {
        standIn.close()
        // Resets again after the backend closes, so the shared service behind HisnUpdate does not
        // outlive this test's backend.
        HisnUpdate.resetForTests()
    }

    /** What DownloadManager does on a device: fetch the request's URL into its destination (or [bytes]), then broadcast. */
    private fun finishDownload(id: Long, bytes: ByteArray? = null, status: Int = DownloadManager.STATUS_SUCCESSFUL) {
        // An id with no recorded request, such as another app's download, skips the file write and
        // the status change but is still broadcast. Without explicit bytes, the file gets whatever
        // the request's URL serves from the backend.
        downloads.getRequest(id)?.let { shadowOf(it) }?.let { request ->
            File(request.destination.path!!).writeBytes(bytes ?: URL(request.uri.toString()).readBytes())
            request.status = status
        }
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Runs the main looper, so the receiver has handled the completion before this function
        // returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The id DownloadManager gave the latest request. */
    private fun lastDownload() = (0L..10_000L).last { downloads.getRequest(it) != null }

    /** The shared service checks first, so the banner's own check finds nothing due (its I/O would resume off the test's main thread). */
    private fun showBanner() {
        runBlocking { HisnUpdate.default(context).checkForUpdateIfDue() }
        rule.setContent { ElementTheme { UpdateBannerHost() } }
    }

    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `a newer release is offered, downloaded on consent and handed to the installer`() {
        standIn.updates.publish(7, "1.7", apk, notes = "Faster chats")
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        showBanner()
        waitFor("Version 1.7 is available")
        rule.onNodeWithText("Faster chats").assertExists()

        rule.onNodeWithText("Update").performClick()
        rule.onNodeWithText("Download now").performClick()
        rule.onNodeWithText("Downloading the update…").assertExists()
        val id = lastDownload()
        // "Download now" must allow metered networks, unlike "Wait for Wi-Fi" in the permission
        // test.
        assertTrue(shadowOf(downloads.getRequest(id)).allowedOverMetered)

        finishDownload(id)
        waitFor("The update is ready to install")
        rule.onNodeWithText("Install").performClick()
        val installer = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // The installer gets a content URI from the app's updates authority rather than a file
        // path, and the file name carries version code 7.
        assertEquals("content://io.element.android.x.updates/updates/update-7.apk", installer.dataString)
    }

    @Test
    fun `the check runs only when due and offers only builds newer than the installed one`() = runBlocking {
        // An injected clock that the test advances by hand. It starts at 1,000,000,000 ms, and the
        // steps below show which gaps count as due.
        var now = 1_000_000_000L
        val service = RealTashabookUpdateService(context, clock = { now })
        service.checkForUpdateIfDue()
        assertNull(service.state.value.available)

        standIn.updates.publish(3, "1.3", apk)
        now += 60 * 60 * 1000L
        service.checkForUpdateIfDue()
        // Still null even though 1.3 is published, because one hour after the first check is not
        // yet due.
        assertNull(service.state.value.available)

        now += 6 * 60 * 60 * 1000L
        service.checkForUpdateIfDue()
        // Seven hours after the first check (1 h + 6 h), the check runs and offers version 3.
        assertEquals(3L, service.state.value.available?.versionCode)

        // Raising the installed versionCode to 3 in the package manager shadow means release 3 is
        // no longer newer, so the next due check offers nothing.
        val installed = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        installed.versionCode = 3
        shadowOf(context.packageManager).installPackage(installed)
        now += 6 * 60 * 60 * 1000L
        service.checkForUpdateIfDue()
        assertNull(service.state.value.available)
    }

    @Test
    fun `a download becomes installable only as the APK the release names`() = runBlocking {
        standIn.updates.publish(4, "1.4", apk)
        val service = HisnUpdate.default(context)
        service.checkForUpdateIfDue()
        val release = service.state.value.available!!

        service.enqueueDownload(release, allowMetered = false)
        val first = lastDownload()
        // An id 1,000 past ours acts as some other app's download. finishDownload only broadcasts
        // for it, and our download must stay in progress.
        finishDownload(first + 1_000)
        assertTrue("another app's download leaves ours running", service.state.value.downloadInProgress)
        // Our download finishes with bytes that differ from the published APK. Verification must
        // then fail, leave nothing ready to install, and delete the file.
        finishDownload(first, "tampered".toByteArray())
        // Completion is handled asynchronously, so the test polls the state instead of asserting
        // at once.
        waitUntil { !service.state.value.downloadInProgress }
        assertTrue(service.state.value.verificationFailed)
        assertNull(service.state.value.readyToInstall)
        assertFalse(File(shadowOf(downloads.getRequest(first)).destination.path!!).exists())
        service.clearVerificationFailure()
        assertFalse(service.state.value.verificationFailed)

        service.enqueueDownload(release, allowMetered = false)
        // The file holds the real APK, but the status is STATUS_FAILED. A failed download must end
        // without installing and without being reported as a verification failure.
        finishDownload(lastDownload(), status = DownloadManager.STATUS_FAILED)
        waitUntil { !service.state.value.downloadInProgress }
        assertFalse("a failed download is no failed verification", service.state.value.verificationFailed)
        assertNull(service.state.value.readyToInstall)
    }

    @Test
    fun `install permission comes before metered consent, and waiting keeps the download off mobile data`() {
        standIn.updates.publish(5, "1.5", apk)
        showBanner()
        waitFor("Version 1.5 is available")
        // Records the request count before the click, to prove that the settings path enqueues no
        // download.
        val before = downloads.requestCount
        rule.onNodeWithText("Update").performClick()
        // Install permission has not been granted yet, so Update offers the unknown-sources
        // settings screen before any download choice.
        rule.onNodeWithText("Open settings").performClick()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(context).nextStartedActivity.action)
        assertEquals(before, downloads.requestCount)

        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        rule.onNodeWithText("Update").performClick()
        rule.onNodeWithText("Wait for Wi-Fi").performClick()
        assertEquals(before + 1, downloads.requestCount)
        // Choosing to wait enqueues exactly one download, and that download is not allowed over
        // metered networks.
        assertFalse(shadowOf(downloads.getRequest(lastDownload())).allowedOverMetered)
    }

    @Test
    fun `a deferred update stays hidden after a restart`() {
        standIn.updates.publish(5, "1.5", apk)
        showBanner()
        waitFor("Version 1.5 is available")
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("Version 1.5 is available").assertDoesNotExist()
        // A newly built service still reports version 5 as deferred, so the deferral outlives the
        // instance that recorded it.
        assertEquals(5L, RealTashabookUpdateService(context).state.value.deferredVersionCode)
    }

    @Test
    fun `a mandatory update blocks with no way to put it off`() {
        standIn.updates.publish(6, "1.6", apk, mandatory = true)
        showBanner()
        waitFor("Update required")
        rule.onNodeWithText("This version is no longer supported. Update to keep using the app.").assertExists()
        // A mandatory release offers no Later button.
        rule.onNodeWithText("Later").assertDoesNotExist()
        rule.onNodeWithText("Update").performClick()
        // Update still leads to the install permission step first, because this test never grants
        // it.
        rule.onNodeWithText("Open settings").assertExists()
    }

    /**
     * Polls every 20 ms for up to 30 seconds on the calling thread and returns quietly on timeout.
     * The assertions that follow then report the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }
}
