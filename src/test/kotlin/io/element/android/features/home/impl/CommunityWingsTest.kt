package io.element.android.features.home.impl

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.gate.Wing
import io.element.android.features.home.impl.majlis.MajlisView
import io.element.android.features.home.impl.notifications.NotificationsView
import io.element.android.features.home.impl.people.PeopleView
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.stubs.backend.HisnBackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Majlis, Alerts and People wings as GateHubView opens them, over the backend stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w420dp-h2400dp")
class CommunityWingsTest {
    @get:Rule
    val rule = createComposeRule()
    private lateinit var standIn: HisnBackendStandIn

    @Before
    fun start() {
        standIn = signedInStandIn()
    }

    @After
    fun stop() = standIn.close()

    /**
     * Matches on substrings. With gone = false it passes once any node contains the text, and with
     * gone = true once none do. The rule throws if the condition is still unmet after 30000 ms.
     */
    private fun waitFor(text: String, gone: Boolean = false) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() != gone
    }

    /**
     * Exact-text lookup, so this fails if no node, or more than one node, shows exactly this text.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Waiting for a hub name from the list makes sure the first load has finished before a tab is
     * clicked, so the tab switch does not race the load.
     */
    private fun openMajlis(tab: String? = null) {
        rule.setContent { ElementPreview { MajlisView(onBack = {}) } }
        waitFor("Gaza Tech")
        tab?.let { click(it) }
    }

    @Test
    fun `a hub opens from the list and an open hub admits the member`() {
        openMajlis()
        click("Tunis Commons")
        waitFor("Join policy: OPEN")
        click("Join")
        waitFor("Member")
    }

    @Test
    fun `joining a hub the member was removed from, or one no longer active, says why`() {
        openMajlis()
        click("Haifa Circle")
        // The also block runs before click, so the test waits for the hub detail ("Join policy")
        // to appear before it taps Join. The same pattern recurs below.
        click("Join".also { waitFor("Join policy") })
        waitFor("You were removed from this hub.")
        rule.onNodeWithContentDescription("Close").performClick()
        click("Beirut Press".also { waitFor("Beirut Press") })
        click("Join".also { waitFor("The press cooperative") })
        waitFor("taking members right now")
    }

    @Test
    fun `the voting filter keeps only proposals under vote`() {
        openMajlis("Governance")
        waitFor("Translate the charter into French")
        click("Voting")
        waitFor("Translate the charter into French", gone = true)
        waitFor("Fund the Gaza makerspace")
    }

    @Test
    fun `a vote of three costs nine credits, and a hub's proposal refuses a non-member`() {
        openMajlis("Governance")
        click("Fund the Gaza makerspace".also { waitFor(it) })
        waitFor("Cast your vote")
        click("No")
        // Picks a weight of 3 for the No vote. The test expects this weight to spend 9 credits.
        click("3")
        click("Cast vote")
        waitFor("9 credits spent")
        rule.onNodeWithText("Your vote: No × 3").assertExists()
        rule.onNodeWithText("Yes 5 · No 4").assertExists()
        rule.onNodeWithContentDescription("Close").performClick()
        // This proposal belongs to a hub the member has not joined. The refusal appears only after
        // Cast vote is pressed.
        click("A shared tool library for Amman".also { waitFor(it) })
        click("Cast vote".also { waitFor(it) })
        waitFor("You can't vote on this proposal.")
    }

    @Test
    fun `endorsing counts the member once`() {
        openMajlis("Governance")
        click("Translate the charter into French".also { waitFor(it) })
        waitFor("1 of 3 endorsements")
        click("Endorse")
        waitFor("2 of 3 endorsements")
        rule.onNodeWithText("Endorsed").assertExists()
    }

    @Test
    fun `supporting a nominee to the threshold and nominating a voice`() {
        openMajlis("Voices")
        waitFor("2 of 3 to be invited")
        // Omar stands at 2 of 3. This support is the third, so it reaches the threshold.
        rule.onNodeWithContentDescription("Support Omar Barakat").performClick()
        waitFor("Supported")
        // The third supporter invites him, so his progress towards the threshold goes.
        waitFor("2 of 3 to be invited", gone = true)

        click("Nominate a voice")
        rule.onNodeWithText("Name").performTextReplacement("Omar Barakat")
        rule.onNodeWithText("Field").performTextReplacement("Technology")
        click("Nominate")
        // A second nomination under a name already nominated is refused, and the form stays open
        // with its input.
        waitFor("That name is already nominated.")
        // The Name field is found by the text it now holds, then overwritten.
        rule.onNodeWithText("Omar Barakat").performTextReplacement("Huda Saleh")
        click("Nominate")
        // The "Nominate a voice" button showing again means the form closed after a nomination
        // that was accepted.
        waitFor("Nominate a voice")
        rule.onNodeWithText("Huda Saleh").assertExists()
    }

    @Test
    fun `alerts filter to unread, open their profile or wing, and mark all read`() {
        // Record what the view hands to its navigation callbacks, so the test can assert which
        // alert led where.
        val wings = mutableListOf<Wing>()
        val profiles = mutableListOf<String>()
        rule.setContent {
            ElementPreview { NotificationsView(onBack = {}, onOpenWing = { wings += it }, onOpenProfile = { profiles += it }) }
        }
        // Four alerts start unread. Opening an alert marks it read, taking the count to 3 and then
        // to 2 below.
        waitFor("4 unread")
        click("Unread")
        click("نور الهدى".also { waitFor(it) })
        waitFor("3 unread")
        click("Sharq Summit: the opening keynote starts in one hour.")
        // The profile alert passes its handle and the summit alert passes its wing, each exactly
        // once.
        assertEquals(listOf("noor"), profiles)
        assertEquals(listOf(Wing.Summit), wings)
        waitFor("2 unread")
        click("Mark all read")
        waitFor("You're all caught up.")
    }

    @Test
    fun `following from a profile counts the member as a follower, and unfollowing takes it back`() {
        rule.setContent { ElementPreview { PeopleView(onBack = {}) } }
        click("Omar Barakat".also { waitFor(it) })
        waitFor("0 followers")
        click("Follow")
        waitFor("1 followers")
        // A tap while the follow is still in flight is ignored: wait for it to settle.
        rule.waitUntil(30_000) { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        click("Following")
        waitFor("0 followers")
    }

    @Test
    @Config(qualifiers = "w420dp-h4000dp") // the second page's end in view
    fun `show more adds the next page of people, each once`() {
        // Fifteen extra people push the list past its first page. Layla Haddad appearing only once
        // shows the second page did not repeat any entry from the first.
        repeat(15) { standIn.community.addPerson("guest$it", "Guest $it") }
        rule.setContent { ElementPreview { PeopleView(onBack = {}) } }
        click("Show more".also { waitFor(it) })
        waitFor("Guest 14")
        waitFor("Show more", gone = true)
        rule.onAllNodesWithText("Layla Haddad").assertCountEquals(1)
    }

    @Test
    fun `a profile link handed in opens that profile once`() {
        // Set by the callback once the handle has been used, so the view does not reopen the same
        // profile later.
        var consumed = false
        rule.setContent {
            ElementPreview { PeopleView(onBack = {}, initialProfileHandle = "/u/layla", onInitialProfileConsumed = { consumed = true }) }
        }
        waitFor("Residency lead, Gaza Tech.")
        rule.onNodeWithText("Follows you").assertExists()
        assertTrue(consumed)
    }
}
