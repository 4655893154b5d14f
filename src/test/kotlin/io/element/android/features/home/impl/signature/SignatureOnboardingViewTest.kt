/*
 * Renders SignatureOnboardingView on its own inside ElementTheme, moves through its pages by
 * clicking, and counts how many times onFinished fires.
 */
package io.element.android.features.home.impl.signature

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.theme.ElementTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The onboarding pages: Next, Back, Finish on the last page, and Skip. */
@RunWith(AndroidJUnit4::class)
class SignatureOnboardingViewTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Incremented by onFinished. Each test expects exactly one call, so a callback that fired
     * twice would fail the assertion.
     */
    private var finished = 0

    private fun show() = rule.setContent { ElementTheme { SignatureOnboardingView(onFinished = { finished++ }) } }

    @Test
    fun `Next and Back move through the pages and Finish on the last one ends it`() {
        show()
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithText("Your data, sovereign servers").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("One app for everything").assertExists()
        // From the first page, three clicks on Next reach the page titled "Stay in the loop",
        // where the button reads Finish.
        repeat(3) { rule.onNodeWithText("Next").performClick() }
        rule.onNodeWithText("Stay in the loop").assertExists()
        rule.onNodeWithText("Finish").performClick()
        // Lets the click's recomposition and callback settle before finished is read.
        rule.waitForIdle()
        assertEquals(1, finished)
    }

    @Test
    fun `Skip ends the onboarding from the first page`() {
        show()
        rule.onNodeWithText("Skip").performClick()
        rule.waitForIdle()
        assertEquals(1, finished)
    }
}
