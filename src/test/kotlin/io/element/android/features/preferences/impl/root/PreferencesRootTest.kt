package io.element.android.features.preferences.impl.root

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.ai.HisnAi
import io.element.android.features.home.impl.ai.MockAiService
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.RealAiService
import io.element.android.features.home.impl.backend.signInAtStandIn
import io.element.android.features.rageshake.impl.crash.TashabookCrashQueue
import io.element.android.features.rageshake.impl.crash.TashabookCrashRecorder
import io.element.android.features.rageshake.impl.crash.TashabookCrashSettings
import io.element.android.features.rageshake.impl.crash.TashabookCrashUploader
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.stubs.backend.HisnBackendStandIn
import io.element.android.x.MainActivity
import io.element.android.x.MessengerApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The settings root and its two switches. */
@RunWith(AndroidJUnit4::class)
class PreferencesRootTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * A getter, so each use reads the current application context.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MessengerApplication>()

    /**
     * Runs block while settings is open; use closes the scenario even when an assertion inside
     * fails.
     */
    private fun openSettings(block: () -> Unit) =
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java)).use {
            rule.onNodeWithContentDescription("Settings").performClick()
            block()
        }

    @Test
    fun `the live-data switch sends a wing to its mock service and back to its real one`() = openSettings {
        // Each tap on the switch changes what the next HisnAi.default call returns: the real
        // service with live data on, the mock one with it off.
        assertTrue(HisnAi.default(app) is RealAiService)
        rule.onNodeWithText("Live data").performClick()
        assertTrue(HisnAi.default(app) is MockAiService)
        rule.onNodeWithText("Live data").performClick()
        assertTrue(HisnAi.default(app) is RealAiService)
        // Back from settings returns to the home screen, recognised by its "Chats" text.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Chats").assertExists()
    }

    @Test
    fun `the crash-reports switch stops and restarts uploads`() {
        val backend = HisnBackendStandIn().start()
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, backend.url)
        try {
            signInAtStandIn(app)
            val queue = TashabookCrashQueue.create(app)
            val settings = TashabookCrashSettings(app)
            // Records exactly one crash, so the queue holds one report for the uploader.
            TashabookCrashRecorder(queue, settings, BuildMeta("1.0", 1, BuildType.DEBUG)).record(Thread.currentThread(), RuntimeException("boom"))
            // The token lambda asks the signed-in OIDC client for a fresh access token each time
            // the uploader needs one.
            val uploader = TashabookCrashUploader(queue, settings, { HisnOidc.client(app).getFreshAccessToken() }, backend.url)
            // The view alone: signed in, the home screen would also start the push sync.
            ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
                scenario.onActivity { it.setContent { PreferencesRootView(PreferencesRootPresenter(app).present(), onBackClick = {}) } }
                // The first tap turns reporting off; the uploader then sends nothing and the
                // report stays queued.
                rule.onNodeWithText("Crash reports").performClick()
                assertEquals(0, runBlocking { uploader.uploadPending() })
                assertEquals(1, queue.pending().size)
                rule.onNodeWithText("Crash reports").performClick()
                assertEquals(1, runBlocking { uploader.uploadPending() })
                assertEquals(1, backend.crashReports.getValue(backend.member).size)
            }
        } finally {
            // Cleared and closed in finally so a failed assertion does not leave later tests
            // pointed at a closed server.
            System.clearProperty(HisnBackendConfig.BACKEND_URL_PROPERTY)
            backend.close()
        }
    }
}
