/*
 * Drives VpnWingView against WingStandIn's vpn, using its configured flag to choose between a
 * server with the VPN and one without. Each test signs in and grants the notification permission
 * before composing. The view runs inside a ComponentActivity, so the test can answer the system
 * VPN consent request through that activity's shadow. Peer state is checked on WingStandIn.vpn
 * directly as well as on screen.
 */
package io.element.android.features.home.impl.vpn

import android.Manifest
import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.WingStandIn
import io.element.android.libraries.designsystem.preview.ElementPreview
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1000dp")
class VpnWingViewTest {
    @After
    fun forgetClient() = WingStandIn.forgetClient()

    /**
     * Backed by an activity, unlike the plain compose rules elsewhere, because the consent flow
     * starts an activity for a result and rule.activity has to receive it.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Before
    fun signIn() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        WingStandIn.signIn(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun `raising provisions a peer and brings the tunnel up, and lowering and deleting undo it`() {
        WingStandIn.vpn.configured = true
        rule.setContent { ElementPreview { VpnWingView(onBack = {}) } }
        waitFor("Switzerland")
        // The block's title and its button read the same.
        rule.onAllNodesWithText("Raise the tunnel").onLast().performClick()
        // The system's VPN consent dialog answers yes.
        val consent = shadowOf(rule.activity).nextStartedActivityForResult.intent
        shadowOf(rule.activity).receiveResult(consent, Activity.RESULT_OK, null)
        waitFor("Sealed")
        rule.onNodeWithText("Connected", substring = true).assertExists()
        // Checks the server side as well: raising created a peer for user "member" on exit "es".
        assertTrue(WingStandIn.vpn.hasPeer("member", "es"))

        rule.onNodeWithText("Lower the tunnel").performClick()
        waitFor("Off")
        // Scrolled into view before the click, since performClick needs the node to be on screen.
        rule.onNodeWithText("Delete my peer for this exit").performScrollTo().performClick()
        rule.waitUntil(30_000) { !WingStandIn.vpn.hasPeer("member", "es") }
        // Once the peer is gone, the view stops offering the delete button.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Delete my peer for this exit").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `a server without the VPN shows it unavailable, and retry loads again once it has one`() {
        WingStandIn.vpn.configured = false
        rule.setContent { ElementPreview { VpnWingView(onBack = {}) } }
        waitFor("The VPN is unavailable")
        // Switched on only after the failure is showing, so Retry has to fetch again rather than
        // reuse the first answer.
        WingStandIn.vpn.configured = true
        rule.onNodeWithText("Retry").performClick()
        waitFor("Raise the tunnel")
        assertFalse(rule.onAllNodesWithText("The VPN is unavailable").fetchSemanticsNodes().isNotEmpty())
    }
}
