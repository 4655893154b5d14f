/*
 * Drives FindMeView in a Compose activity under Robolectric, over the backend that
 * FindMeStandInRule starts with the member's tokens already stored. Each test seeds listings or
 * hubs on `backend.standIn`, calls open() to set the content, and uses waitFor to poll the
 * semantics tree until the text appears. It then clicks and asserts on what the wing shows. The
 * `backs` counter records each call to onBack.
 */
package io.element.android.features.home.impl.findme

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.theme.ElementTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The wing as the Gate hub opens it, over the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class FindMeViewTest {
    private val backend = FindMeStandInRule()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * The backend rule is outermost, so its before() runs ahead of the compose rule's activity
     * launch, and its after() closes the backend only once the activity is torn down.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(backend).around(rule)

    /**
     * Counts onBack calls; the first test expects exactly 1 after a single Back click.
     */
    private var backs = 0

    private fun open() = rule.setContent {
        ElementTheme { FindMeView(onBack = { backs++ }, modifier = Modifier, contentPadding = PaddingValues()) }
    }

    /**
     * With substring true, any node whose text contains the string matches; with false, the node's
     * whole text must equal it. The wait fails after 30,000 ms.
     */
    private fun waitFor(text: String, substring: Boolean = true) =
        rule.waitUntil(30_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the map falls back to a list of pins where it can't start, and a tap picks one`() {
        // The fallback list names each pin as "<name> · hub". Tapping it shows the coordinates
        // with four decimals, so 25.2854 and 51.5310 read as "25.2854, 51.5310".
        backend.standIn.findMe.addHub("Doha Hub", 25.2854, 51.5310)
        open()
        waitFor("Doha Hub · hub")
        rule.onNodeWithText("The map can't be shown", substring = true).assertExists()
        rule.onNodeWithText("Doha Hub · hub").performClick()
        rule.onNodeWithText("25.2854, 51.5310").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        assertEquals(1, backs)
    }

    @Test
    fun `location allowed in settings after a refusal takes the refusal notice away`() {
        open()
        waitFor("Near me")
        rule.onNodeWithText("Near me").performClick()
        // Near me leaves a permission request on the activity. The test answers it by hand,
        // denying two results, which brings up the refusal notice.
        val request = shadowOf(rule.activity).lastRequestedPermission
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        waitFor("Location access is off")
        // Granting through the shadow application stands for the user allowing location in
        // settings. The next Near me click must check again and drop the notice.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        rule.onNodeWithText("Near me").performClick()
        rule.onNodeWithText("Location access is off", substring = true).assertDoesNotExist()
    }

    @Test
    fun `a listing bought in the souk shows up in my orders`() {
        // With a price of 12 smiles and 2 units in stock, the detail's total reads 12 smiles.
        // Buying creates an order that shows as Awaiting payment under Buying.
        backend.listing("um_salem", "Sukkari dates", smiles = 12, units = 2)
        open()
        rule.onNodeWithText("Souk").performClick()
        waitFor("Sukkari dates")
        rule.onNodeWithText("Sukkari dates").performClick()
        rule.onNodeWithText("Total: 12 smiles").assertExists()
        rule.onNodeWithText("Buy").performClick()
        waitFor("Awaiting payment")
        rule.onNodeWithText("Buying").assertExists()
    }

    @Test
    fun `messaging a seller opens the inbox, where the thread holds the message`() {
        // A null price makes the listing free: listing() sends price_type "free" with no amount.
        backend.listing("um_salem", "Sadu cushion", smiles = null)
        open()
        rule.onNodeWithText("Souk").performClick()
        waitFor("Sadu cushion")
        rule.onNodeWithText("Sadu cushion").performClick()
        rule.onNodeWithText("Write a message").performTextInput("Still there?")
        rule.onNodeWithText("Message the seller").performClick()
        // The inbox row names the seller alone; the souk card has them after the category.
        waitFor("um_salem", substring = false)
        rule.onNodeWithText("um_salem").performClick()
        waitFor("Still there?")
    }
}
