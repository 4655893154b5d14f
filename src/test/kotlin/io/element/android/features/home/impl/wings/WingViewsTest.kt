/*
 * Renders single wing screens inside ElementTheme over Mock services. Where a test needs an empty
 * program, a changed role or a failure, it overrides one method through Kotlin delegation. The
 * views load from suspend services after composition, so each test waits for text before acting by
 * text or scroll action. Effects that leave the app are read back from Robolectric, such as the
 * started chooser intent and the clipboard.
 */
package io.element.android.features.home.impl.wings

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.crm.CrmAccess
import io.element.android.features.home.impl.crm.CrmService
import io.element.android.features.home.impl.crm.CrmView
import io.element.android.features.home.impl.crm.MockCrmService
import io.element.android.features.home.impl.drive.DriveController
import io.element.android.features.home.impl.drive.DriveView
import io.element.android.features.home.impl.drive.MockDriveService
import io.element.android.features.home.impl.esim.EsimInstallView
import io.element.android.features.home.impl.esim.MockEsimService
import io.element.android.features.home.impl.summit.MockSummitService
import io.element.android.features.home.impl.summit.SummitController
import io.element.android.features.home.impl.summit.SummitHomeView
import io.element.android.features.home.impl.summit.SummitService
import io.element.android.features.home.impl.summit.SummitSession
import io.element.android.features.home.impl.wallet.MockWalletService
import io.element.android.features.home.impl.wallet.SmilesWallet
import io.element.android.features.home.impl.wallet.WalletService
import io.element.android.features.home.impl.wallet.WalletView
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class WingViewsTest {
    @get:Rule
    val rule = createComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Matches substrings and waits up to 30 seconds, so the start of a longer notice or line is
     * enough.
     */
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text, substring = true), 30_000)

    @Test
    fun `a summit dashboard with no sessions to show draws its placeholder`() {
        // Delegates everything to MockSummitService except program, which returns no sessions for
        // any day.
        val service = object : SummitService by MockSummitService() {
            override suspend fun program(day: String?) = emptyList<SummitSession>()
        }
        rule.setContent { ElementTheme { SummitHomeView(SummitController(service), {}, {}, {}, {}, {}) } }
        // Waits for the scrollable container first, because performScrollToNode needs it to exist.
        rule.waitUntilAtLeastOneExists(hasScrollAction(), 30_000)
        // Scrolling to the placeholder proves it is drawn, since the scroll fails when no matching
        // node exists.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("No sessions today"))
    }

    @Test
    fun `a coordinator sees the pipeline and people, a member sees why not`() {
        var coordinator = true
        val service = object : CrmService by MockCrmService() {
            // Reads coordinator on each call, so flipping the variable changes what the next load
            // sees.
            override suspend fun access() = CrmAccess(access = coordinator, role = null)
        }
        rule.setContent { ElementTheme { CrmView(onBack = {}, service = service) } }
        waitFor("AlUla heritage residency")
        rule.onNodeWithText("AlUla heritage residency — sponsors").performClick()
        // Clicking the opportunity reveals its details, including the amount 120,000 SAR.
        rule.onNodeWithText("Amount: 120,000 SAR").assertExists()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Layla Haddad"))
        coordinator = false
        // Scrolls back to the top and swipes down. The view then reloads and gets access false,
        // which brings up the coordinators-only message.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Pipeline")).performTouchInput { swipeDown() }
        waitFor("for coordinators only")
    }

    @Test
    fun `drive browses into a folder and back up, and shows the too-large notice`() {
        val controller = DriveController(MockDriveService())
        rule.setContent { ElementTheme { DriveView(onBack = {}, controller = controller) } }
        waitFor("Documents — مستندات")
        rule.onNodeWithText("Documents — مستندات").performClick()
        waitFor("majlis-notes.md")
        // Clicking the root breadcrumb returns to the top listing, where the photos folder shows
        // again.
        rule.onNodeWithText("My files").performClick()
        waitFor("Photos — صور")
        // 300 × 1024 × 1024 = 314,572,800 bytes is above the 250 MB limit that the notice names,
        // and the notice asserted next is the too-large one.
        runBlocking { controller.upload("film.mov", 300L * 1024 * 1024, "video/quicktime") { null } }
        rule.onNodeWithText("That file is over the 250 MB upload limit", substring = true).assertExists()
        rule.onNodeWithText("Welcome to Northwind.pdf").performClick()
        // peekNextStartedActivity does not consume the intent, so the next line can still take it
        // once it appears.
        rule.waitUntil(30_000) { shadowOf(ApplicationProvider.getApplicationContext<Application>()).peekNextStartedActivity() != null }
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        // The chooser wraps the share intent in EXTRA_INTENT, and the download link travels as
        // that inner intent's EXTRA_TEXT.
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        assertEquals("https://files.example/drive/mock-download", sent?.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun `the wallet shows the balance, retries after a failure and sends a tip`() {
        var fail = true
        val mock = MockWalletService()
        val service = object : WalletService by mock {
            // Only getWallet is overridden, so tips still reach the Mock through delegation.
            override suspend fun getWallet(): SmilesWallet = if (fail) throw IOException("Smiles are offline") else mock.getWallet()
        }
        rule.setContent { ElementTheme { WalletView(onBack = {}, service = service) } }
        waitFor("Smiles are offline")
        fail = false
        rule.onNodeWithText("Try again").performClick()
        // The lifetime total in MockWalletService's wallet, which appears only after the retry
        // succeeds.
        waitFor("286 earned all time")
        rule.onNodeWithText("Member id").performTextInput("@layla")
        rule.onNodeWithText("Amount").performTextInput("5")
        rule.onNodeWithText("Send tip").performClick()
        waitFor("Sent 5 Smiles to @layla")
    }

    @Test
    fun `without an eUICC the eSIM shows its code to scan and copies it`() {
        rule.setContent { ElementTheme { EsimInstallView(onBack = {}, service = MockEsimService()) } }
        waitFor("Copy activation code")
        rule.onNodeWithText("Copy activation code").performScrollTo().performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        // The clipboard must hold the profile's activation code exactly. The dollar signs are
        // escaped in the Kotlin literal so they are not read as templates.
        assertEquals("LPA:1\$smdp.example.com\$TESTTOKEN", clipboard!!.primaryClip?.getItemAt(0)?.text)
    }
}
