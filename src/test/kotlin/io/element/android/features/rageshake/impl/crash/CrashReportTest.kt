package io.element.android.features.rageshake.impl.crash

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.signInAtStandIn
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.stubs.backend.HisnBackendStandIn
import io.element.android.x.initializer.CrashInitializer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

/** Crash reports: recorded with the recent log, queued, sent on the next start to the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class CrashReportTest {
    private val context: Application get() = RuntimeEnvironment.getApplication()
    private val backend = HisnBackendStandIn().start()
    /**
     * A getter that makes a new queue on each access; the tests rely on these instances seeing the
     * same stored reports.
     */
    private val queue get() = TashabookCrashQueue.create(context)
    private val buildMeta = BuildMeta("1.0", 1, BuildType.DEBUG)

    @Before
    fun pointAtStandIn() {
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, backend.url)
    }

    @After
    fun stop() {
        // Removes the handler set during the test so it does not catch a later test's uncaught
        // exceptions.
        Thread.setDefaultUncaughtExceptionHandler(null)
        backend.close()
    }

    /**
     * Polls up to 400 times, 25 ms apart, which is about ten seconds, then fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(400) { if (condition()) return else Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    @Test
    fun `an uncaught crash is queued with its scrubbed log and sent on the next start`() {
        signInAtStandIn(context)
        // The app's start (App Startup) installed the recorder and the handler; they are installed again here
        // over a handler that lets the test's thread end.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        // Installs the recorder over the no-op handler, so the crash thrown on its own thread
        // below reaches the recorder.
        CrashInitializer().create(context)
        // This log line holds an email and a bearer token, which the queued report must show only
        // as [email] and [token].
        Timber.i("signed in as sara@example.org with Bearer abc.def")
        // join waits for the thread to die, so the report is queued before it is read.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        val queued = queue.pending().single().readText()
        assertTrue("boom" in queued && "[email]" in queued && "[token]" in queued)
        assertFalse("sara@example.org" in queued)

        // A second create stands for the next start, which sends the queued report in the
        // background; waitFor waits until the queue is empty.
        CrashInitializer().create(context)
        waitFor { queue.pending().isEmpty() }
        val sent = backend.crashReports.getValue(backend.member).single()
        // The sent report names the exception by its fully qualified class name.
        assertEquals("java.lang.IllegalStateException", sent.getJSONObject("exception").getString("type"))
    }

    @Test
    fun `with reporting off a crash is not queued`() {
        val settings = TashabookCrashSettings(context).apply { isEnabled = false }
        // With isEnabled false, record writes nothing to the queue.
        TashabookCrashRecorder(queue, settings, buildMeta).record(Thread.currentThread(), RuntimeException())
        assertTrue(queue.pending().isEmpty())
    }

    @Test
    fun `the queue keeps the newest reports up to its cap`() {
        // A cap of 2, in its own directory apart from the app's queue.
        val small = TashabookCrashQueue(File(context.filesDir, "q"), maxReports = 2)
        repeat(3) { small.enqueue(TashabookCrashReport.from(Thread.currentThread(), RuntimeException("n$it"), buildMeta, "m", 35, null)) }
        // Takes the message field out of each report's JSON text; n0, the oldest of the three, was
        // dropped.
        assertEquals(listOf("n1", "n2"), small.pending().map { it.readText().substringAfter("\"message\":\"").substringBefore('"') })
    }

    @Test
    fun `reports stay queued while the server can't be reached or there is no token`() = runBlocking {
        val settings = TashabookCrashSettings(context)
        val recorder = TashabookCrashRecorder(queue, settings, buildMeta)
        recorder.record(Thread.currentThread(), RuntimeException("kept"))
        // With no token the uploader sends nothing and returns 0.
        assertEquals(0, TashabookCrashUploader(queue, settings, { null }, backend.url).uploadPending())
        // Once the server is closed, a token alone is not enough: still 0 sent, and the report
        // stays queued.
        backend.close()
        assertEquals(0, TashabookCrashUploader(queue, settings, { "token" }, backend.url).uploadPending())
        assertEquals(1, queue.pending().size)
    }

    @Test
    fun `the scrubber masks tokens, secrets, emails, user ids and phone numbers`() {
        // One line of each kind: the access_token value becomes [redacted], the bearer value
        // [token], the Matrix user id [user], the address [email] and the number [phone], and the
        // rest is kept.
        val log = "GET /sync access_token=syt_123&x=1 Authorization: Bearer eyJ.a.b user @sara:example.org mail a.b@c.io call +33 6 12 34 56 78"
        assertEquals(
            "GET /sync access_token=[redacted]&x=1 Authorization: Bearer [token] user [user] mail [email] call [phone]",
            TashabookCrashLogScrubber.scrub(log),
        )
    }
}
