/*
 * Launches MainActivity through ActivityScenario and drives it with an empty compose rule, against
 * a HisnBackendStandIn that is started before each test, named to the app through a system
 * property and closed after it. Each test waits up to 30 seconds for a text to appear and then
 * checks which tab is selected or clicks through to the next screen. The sign-in test stands in
 * for the browser: it reads the authorize URL the app started, fetches it without following
 * redirects, and hands the redirect to HisnOidcRedirectActivity.
 */
package io.element.android.x

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.EXTRA_TASHABOOK_WING
import io.element.android.libraries.matrix.impl.StandInMatrixClient
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidcRedirectActivity
import io.element.android.features.home.impl.backend.freshHisnOidc
import io.element.android.stubs.backend.HisnBackendStandIn
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's real start: Application, app graph, session graph, MainNode, HomeFlowNode. */
@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    /**
     * An empty rule starts no activity of its own, so the node queries below search whatever
     * activity `launch` has started.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val standIn = HisnBackendStandIn()

    @Before
    fun pointAtStandIn() {
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, standIn.start().url)
    }

    @After
    fun stopStandIn() = standIn.close()

    /**
     * This polls until at least one node carries the text and fails after 30,000 ms, so the
     * assertions after it only run once that content has appeared.
     */
    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private val app get() = ApplicationProvider.getApplicationContext<MessengerApplication>()

    /**
     * With no wing the extra is put as null, and the app then opens on the Chats tab, as the first
     * test expects.
     */
    private fun launch(wing: String? = null) = ActivityScenario.launch<MainActivity>(
        Intent(app, MainActivity::class.java).putExtra(EXTRA_TASHABOOK_WING, wing),
    )

    @Test
    fun `the app starts on the home screen's chats`() {
        launch().use {
            waitForText("Chats")
            rule.onNodeWithText("Chats").assertIsSelected()
            waitForText("No chats yet")
        }
    }

    @Test
    fun `chats and spaces list the client's rooms and spaces apart`() {
        // Both rooms are created before launch, so the first load of the lists already includes
        // them.
        val client = app.matrixClient as StandInMatrixClient
        client.createRoom("Family")
        client.createRoom("Neighbours", isSpace = true)
        launch().use {
            waitForText("Family")
            // Neighbours was created as a space, so it must not appear among the chats.
            rule.onNodeWithText("Neighbours").assertDoesNotExist()
            rule.onNodeWithText("Spaces").performClick()
            waitForText("Neighbours")
            rule.onNodeWithText("Family").assertDoesNotExist()
        }
    }

    @Test
    fun `the wing extra opens the gate tab`() {
        launch(wing = "wallet").use {
            waitForText("Gate")
            rule.onNodeWithText("Gate").assertIsSelected()
        }
    }

    @Test
    fun `the gate tab shows the wing grid and a wing card opens its wing`() {
        launch().use {
            rule.onNodeWithText("Gate").performClick()
            waitForText("Sharqi")
            rule.onNodeWithText("Sharqi").performClick()
            waitForText("Ask Sharqi…")
        }
    }

    @Test
    fun `the wallet extra opens the wallet over the gate`() {
        launch(wing = "wallet").use {
            waitForText("Try again")
        }
    }

    @Test
    fun `signing in from a wing syncs the events topic`() {
        freshHisnOidc(app)
        launch(wing = "wallet").use {
            waitForText("Try again")
            // The browser: the authorize page the wallet opened answers with the app's redirect.
            val authorize = URL(shadowOf(app).nextStartedActivity.dataString).openConnection() as HttpURLConnection
            // Redirects are turned off so the redirect's Location header can be read instead of
            // being followed.
            authorize.instanceFollowRedirects = false
            Robolectric.buildActivity(HisnOidcRedirectActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getHeaderField("Location")))).create()
            rule.waitUntil(30_000) { rule.waitForIdle(); standIn.pushTopics.isNotEmpty() }
        }
    }
}
