package io.element.android.features.preferences.impl.root

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.ai.HisnAi
import io.element.android.features.home.impl.ai.MockAiService
import io.element.android.features.rageshake.impl.crash.TashabookCrashSettings
import io.element.android.features.home.impl.backend.RealAiService
import io.element.android.x.MainActivity
import io.element.android.x.MessengerApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The settings root, opened from the home screen of the running app. */
@RunWith(AndroidJUnit4::class)
class PreferencesRootTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<MessengerApplication>()

    private fun openSettings(block: () -> Unit) =
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java)).use {
            rule.onNodeWithContentDescription("Settings").performClick()
            block()
        }

    @Test
    fun `the live-data switch sends a wing to its mock service and back to its real one`() = openSettings {
        assertTrue(HisnAi.default(app) is RealAiService)
        rule.onNodeWithText("Live data").performClick()
        assertTrue(HisnAi.default(app) is MockAiService)
        rule.onNodeWithText("Live data").performClick()
        assertTrue(HisnAi.default(app) is RealAiService)
    }

    @Test
    fun `the crash-reports switch turns the crash reports off and on, and back leads home`() = openSettings {
        rule.onNodeWithText("Crash reports").performClick()
        assertFalse(TashabookCrashSettings(app).isEnabled)
        rule.onNodeWithText("Crash reports").performClick()
        assertTrue(TashabookCrashSettings(app).isEnabled)
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Chats").assertExists()
    }
}
