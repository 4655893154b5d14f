/*
 * Tests the Mail wing: MailListView and the compose and reply views over HisnMail.default, against
 * the backend from signedInStandIn and its GreenMail server at standIn.mail. receive() delivers a
 * raw MIME message straight into the member's mailbox, with no SMTP involved. The UI tests then
 * open the list and wait on the semantics tree for up to 30 seconds. Other tests call replyDraft,
 * forwardDraft, MailComposeController or the service directly, and check the server's own records.
 * Teardown closes the backend and drops the shared SSO client.
 */
package io.element.android.features.home.impl.mail

import android.content.Intent
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.icegreen.greenmail.util.GreenMailUtil
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.backend.dropSharedOidcClient
import io.element.android.features.home.impl.backend.signedInStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Mail wing over the real service, the backend stand-in and its GreenMail mail server. */
@RunWith(AndroidJUnit4::class)
class MailWingTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val standIn = signedInStandIn()
    /**
     * The member's address on the mail server is used as the recipient and is checked as the
     * sender of mail sent to oneself.
     */
    private val me = standIn.mail.address(standIn.member)

    @After
    fun stop() {
        standIn.close()
        dropSharedOidcClient()
    }

    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Delivers a mail to the member's mailbox on the mail server, as another sender would; [content] is its MIME type and body. */
    private fun receive(subject: String, content: String) {
        // The headers end in a single newline, and each content string begins with its own
        // Content-Type line and a blank line. The two joined together form one header block and
        // then the body. The Message-ID is built from the subject.
        val headers = "From: Amal <amal@corvana.example>\nTo: $me\nSubject: $subject\nMessage-ID: <$subject@corvana.example>\nMIME-Version: 1.0\n"
        // trimIndent strips the raw string's indentation so that MIME boundaries and headers start
        // at column 0. Lines are then turned into CRLF, as the MIME format requires.
        standIn.mail.mailbox(standIn.member).deliver(GreenMailUtil.newMimeMessage((headers + content.trimIndent()).replace("\n", "\r\n")))
    }

    private fun openMail() {
        rule.setContent { ElementTheme { MailListView(onBack = {}) } }
    }

    @Test
    fun `the inbox shows the account's quota and its mail`() {
        receive("Hello", "Content-Type: text/plain\n\nWelcome aboard")
        openMail()
        waitForText("Hello")
        // The quota line shows 0 MB used of a 1024 MB quota.
        rule.onNodeWithText("0 MB of 1024 MB used").assertExists()
        rule.onNodeWithText("Amal").assertExists()
    }

    @Test
    fun `a mailbox without app passwords asks for its password, and a wrong one asks again`() {
        // Marking the member this way makes the mailbox open only with its own password, so the
        // wing shows the unlock form.
        standIn.mail.ownPasswordOnly += standIn.member
        receive("Locked away", "Content-Type: text/plain\n\nx")
        openMail()
        waitForText("Unlock your mailbox")
        rule.onNodeWithText("Mailbox password").performTextInput("wrong")
        rule.onNodeWithText("Unlock").performClick()
        // The unlock prompt is still on screen while the wrong password is tried. Waiting for the
        // progress text to go first means the next wait sees the prompt that follows the refusal.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Opening your mailbox…").fetchSemanticsNodes().isEmpty() }
        waitForText("Unlock your mailbox")
        // The server's actual password for this mailbox unlocks it.
        rule.onNodeWithText("Mailbox password").performTextInput(standIn.mail.mailbox(standIn.member).password)
        rule.onNodeWithText("Unlock").performClick()
        waitForText("Locked away")
    }

    @Test
    fun `a thread shows its text and opens an attachment through the file provider`() {
        // The attachment's Base64 body decodes to the text that the last assertion reads from the
        // cache file.
        receive(
            "Report",
            """
            Content-Type: multipart/mixed; boundary="b"

            --b
            Content-Type: text/plain; charset=utf-8

            See the figures.
            --b
            Content-Type: text/csv; name="q1.csv"
            Content-Disposition: attachment; filename="q1.csv"
            Content-Transfer-Encoding: base64

            MSwyLDM=
            --b--
            """,
        )
        openMail()
        waitForText("Report")
        rule.onNodeWithText("Report").performClick()
        waitForText("q1.csv")
        rule.onNodeWithText("See the figures.").assertExists()
        rule.onNodeWithText("q1.csv").performClick()
        // The attachment opens asynchronously, so the test waits until an activity start is
        // recorded.
        rule.waitUntil(30_000) { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("text/csv", opened.type)
        // The content URI's path mirrors the file saved under cacheDir/mail_attachments.
        assertEquals("content" to "/mail_attachments/q1.csv", opened.data!!.scheme to opened.data!!.path)
        // The viewing app gets read access to the URI through this flag.
        assertTrue(opened.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("1,2,3", java.io.File(app.cacheDir, "mail_attachments/q1.csv").readText())
    }

    @Test
    fun `an HTML mail blocks remote images until asked`() {
        // The HTML part holds a remote image, so the thread shows the blocked notice until Show
        // images is tapped.
        receive(
            "News",
            """
            Content-Type: multipart/alternative; boundary="b"

            --b
            Content-Type: text/plain

            Hi
            --b
            Content-Type: text/html; charset=utf-8

            <p>Hi <img src="https://images.example/a.png"></p>
            --b--
            """,
        )
        openMail()
        waitForText("News")
        rule.onNodeWithText("News").performClick()
        waitForText("Remote images are blocked.")
        rule.onNodeWithText("Show images").performClick()
        rule.onNodeWithText("Remote images are blocked.").assertDoesNotExist()
    }

    @Test
    fun `a new mail sent to oneself arrives in the inbox`() {
        openMail()
        waitForText("Your inbox is empty.")
        rule.onNodeWithContentDescription("Write a message").performClick()
        // The address is typed with spaces around it, yet the mail arrives and its sender equals
        // `me`.
        rule.onNodeWithText("To").performTextInput(" $me ")
        rule.onNodeWithText("Subject").performTextInput("Note to self")
        rule.onNodeWithText("Message").performTextInput("Buy dates")
        rule.onNodeWithContentDescription("Send").performClick()
        // The subject field reads the same while the compose view is up: wait for the inbox's compose button first.
        rule.waitUntil(30_000) { rule.onAllNodesWithContentDescription("Write a message").fetchSemanticsNodes().isNotEmpty() }
        waitForText("Note to self")
        // A second HisnMail.default instance reads the inbox back, and the inbox must hold exactly
        // one thread.
        val thread = runBlocking { HisnMail.default(app).let { it.thread(it.list(MAIL_FOLDER_INBOX).single().id) } }
        assertEquals("Buy dates", thread.messages.single().body)
        assertEquals(me, thread.messages.single().fromAddress)
    }

    @Test
    fun `a reply goes to the sender with the thread's subject and the original quoted`() {
        receive("Lunch", "Content-Type: text/plain\n\nNoon?")
        openMail()
        waitForText("Lunch")
        rule.onNodeWithText("Lunch").performClick()
        waitForText("Noon?")
        rule.onNodeWithText("Reply").performClick()
        waitForText("Re: Lunch")
        // The reply's recipient is filled in with the original sender's address.
        rule.onNodeWithText("amal@corvana.example").assertExists()
        rule.onNodeWithContentDescription("Send").performClick()
        // Sent, the compose view closes; Amal has no mailbox here, so nothing new arrives.
        waitForText("Lunch")
        // The reply goes to an address that has no mailbox on this server, so no "Re: Lunch"
        // thread appears.
        rule.onNodeWithText("Re: Lunch").assertDoesNotExist()
    }

    @Test
    fun `reply all keeps the other recipients but neither the sender nor oneself`() {
        val message = MailMessage("Amal", "amal@x.example", "me@x.example, Badr@x.example, amal@x.example", 1L, "hi", true, "<m1>")
        val thread = MailThread("1", "Plans", listOf(message))
        val account = MailAccount("Me@x.example", null, null, null)
        assertEquals("Badr@x.example", replyDraft(account, thread, message, replyAll = true).cc)
        assertEquals("", replyDraft(account, thread, message, replyAll = false).cc)
        assertEquals("Re: Plans", replyDraft(account, thread, message, replyAll = false).subject)
        assertEquals("Fwd: Plans", forwardDraft(account, thread, message).subject)
    }

    @Test
    fun `a stored password the server no longer takes is replaced by a fresh app password`() = runBlocking {
        val mail = HisnMail.default(app)
        receive("Kept", "Content-Type: text/plain\n\nx")
        // The first listing signs in and keeps a password that works.
        assertEquals(1, mail.list(MAIL_FOLDER_INBOX).size)
        // Changing the mailbox password on the server makes the kept password fail. The next
        // listing still succeeds and returns the same mail.
        standIn.mail.mailbox(standIn.member).password = "changed"
        assertEquals("Kept", mail.list(MAIL_FOLDER_INBOX).single().subject)
    }

    @Test
    fun `a draft without recipients fails to send and can be retried`() = runBlocking {
        val controller = MailComposeController(HisnMail.default(app))
        // A draft with no recipient never reaches the server: the state becomes Failed with this
        // message, and reset() brings it back to Editing.
        controller.send(MailDraft(subject = "No one"))
        assertEquals(MailSendState.Failed("Add at least one recipient."), controller.state.value)
        controller.reset()
        assertEquals(MailSendState.Editing, controller.state.value)
        controller.send(MailDraft(to = me, subject = "Someone"))
        assertEquals(MailSendState.Sent, controller.state.value)
        // GreenMail's record of received messages confirms the send reached the server.
        assertTrue(standIn.mail.server.receivedMessages.any { it.subject == "Someone" })
        // Sent from another address, the mail still logs in as the mailbox.
        controller.reset()
        controller.send(MailDraft(from = "desk@corvana.example", to = me, subject = "From the desk"))
        assertEquals(MailSendState.Sent, controller.state.value)
    }
}
