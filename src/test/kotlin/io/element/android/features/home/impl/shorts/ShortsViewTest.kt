/*
 * Drives the whole app from launch to check the shorts feed. The test signs in through WingStandIn
 * and then starts MainActivity with EXTRA_TASHABOOK_WING set to "shorts". It waits for the first
 * card, likes it and posts a comment, and checks the screen through semantics nodes after each
 * step. The empty compose rule attaches to whatever activity ActivityScenario launches, so signIn
 * has to run before launch.
 */
package io.element.android.features.home.impl.shorts

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.EXTRA_TASHABOOK_WING
import io.element.android.features.home.impl.WingStandIn
import io.element.android.x.MainActivity
import io.element.android.x.MessengerApplication
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ShortsViewTest {
    /**
     * Runs after each test, pairing with the signIn the test does, so WingStandIn's client does
     * not carry over into the next test.
     */
    @After
    fun forgetClient() = WingStandIn.forgetClient()

    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<MessengerApplication>()

    /**
     * Polls for up to 30 seconds until some node shows exactly this text. The feed and its updates
     * arrive asynchronously, so a plain assertion would race them.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the shorts extra opens the feed, where a like and a comment reach the server and the card`() {
        WingStandIn.signIn(app)
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra(EXTRA_TASHABOOK_WING, "shorts")).use {
            waitFor("Short number 1")
            rule.onNodeWithContentDescription("Like").performClick()
            // Exactly one node reading "1" means the like count rose to one while the comment
            // count was still zero.
            rule.waitUntil(30_000) { rule.onAllNodesWithText("1").fetchSemanticsNodes().size == 1 }
            rule.onNodeWithContentDescription("Unlike").assertExists()

            rule.onNodeWithContentDescription("Comments").performClick()
            waitFor("No comments yet")
            rule.onNode(hasSetTextAction()).performTextInput("Salaam")
            rule.onNodeWithContentDescription("Send comment").performClick()
            waitFor("Salaam")
            // Like count and comment count now both read 1.
            rule.onAllNodesWithText("1").assertCountEquals(2)
        }
    }
}
