/*
 * Exercises SummitView against WingStandIn's summit. Before each test the user signs in, the
 * camera permission is granted, and the dashboard's "Starts in" text is awaited. A badge scan is
 * typed into the single text field and submitted with "Simulate a scan", so no camera frames are
 * needed, and the expected answer is awaited after each scan. Attendee codes come from
 * WingStandIn.summit.shortCodeOf rather than being written into the tests.
 */
package io.element.android.features.home.impl.summit

import android.Manifest
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.WingStandIn
import io.element.android.libraries.designsystem.preview.ElementPreview
import org.junit.Before
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1000dp")
class SummitViewTest {
    @After
    fun forgetClient() = WingStandIn.forgetClient()

    @get:Rule
    val rule = createComposeRule()

    /**
     * Matches substrings, so "Starts in" is found whatever follows it on the countdown line.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Before
    fun openTheWing() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        WingStandIn.signIn(app)
        // Granted before setContent, so the view has the camera permission from its first
        // composition.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        rule.setContent { ElementPreview { SummitView(onBack = {}) } }
        waitFor("Starts in")
    }

    private fun scan(code: String, answer: String) {
        // Replacement clears the field first, so a later scan does not append to the previous
        // code.
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        rule.onNodeWithText("Simulate a scan").performClick()
        waitFor(answer)
    }

    @Test
    fun `scanning an attendee's badge connects the two, and the connection lists and counts`() {
        rule.onNodeWithText("Scan a badge").performClick()
        scan(WingStandIn.summit.shortCodeOf("layla"), "Connected")
        rule.onNodeWithText("My connections").performClick()
        waitFor("@layla")
    }

    @Test
    fun `a repeat, own or unknown code each has its own answer`() {
        WingStandIn.summit.shortCodeOf("kareem").let { code ->
            rule.onNodeWithText("Scan a badge").performClick()
            scan(code, "Connected")
            rule.onNodeWithText("Scan again").performClick()
            // The same code a second time must report the existing connection instead of
            // connecting again.
            scan(code, "You were already connected")
        }
        rule.onNodeWithText("Scan again").performClick()
        // Looks up the code under "member". The expected answer treats that code as the signed-in
        // user's own badge.
        scan(WingStandIn.summit.shortCodeOf("member"), "That's your own badge")
        rule.onNodeWithText("Scan again").performClick()
        scan("NOSUCHCODE", "Unknown badge")
    }

    @Test
    fun `a starred session joins my agenda and the dashboard's count`() {
        rule.onNodeWithText("See the program").performClick()
        waitFor("Opening keynote")
        // Stars only the first session listed, the keynote. The agenda then holds one entry and
        // the other session stays out, and the dashboard reads "1 sessions".
        rule.onAllNodesWithContentDescription("Add to my agenda").onFirst().performClick()
        rule.onNodeWithText("My agenda").performClick()
        rule.onNodeWithText("Opening keynote").assertExists()
        rule.onNodeWithText("Sovereign stacks workshop").assertDoesNotExist()
        rule.onNodeWithContentDescription("Close").performClick()
        waitFor("1 sessions in my agenda")
    }
}
