/*
 * Compose tests check three design-system components inside ElementPreview. A TextButton showing
 * progress is disabled and ignores clicks. A ConfirmationDialog without its own cancel action
 * calls onDismiss from Cancel and onSubmitClick from OK. An ErrorDialog shows its title and
 * dismisses on OK.
 */
package io.element.android.libraries.designsystem

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.theme.components.TextButton
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ComponentsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `a button showing progress takes no click`() {
        var clicks = 0
        rule.setContent { ElementPreview { TextButton(text = "Save", onClick = { clicks++ }, showProgress = true) } }
        // performClick on a disabled node does not reach onClick, so clicks stays 0.
        rule.onNodeWithText("Save").assertIsNotEnabled().performClick()
        assertEquals(0, clicks)
    }

    @Test
    fun `the cancel button of a confirmation dismisses unless it has its own action`() {
        val calls = mutableListOf<String>()
        rule.setContent {
            ElementPreview {
                // No cancel action is passed, so Cancel falls back to onDismiss.
                ConfirmationDialog(content = "Sure?", onSubmitClick = { calls += "submit" }, onDismiss = { calls += "dismiss" })
            }
        }
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("OK").performClick()
        // The calls come in the order of the taps: Cancel first, then OK.
        assertEquals(listOf("dismiss", "submit"), calls)
    }

    @Test
    fun `the error dialog's button dismisses it`() {
        var dismissed = false
        rule.setContent { ElementPreview { ErrorDialog(content = "It failed", onDismiss = { dismissed = true }) } }
        // No title is passed, so the dialog shows "Error" as its title.
        rule.onNodeWithText("Error").assertExists()
        rule.onNodeWithText("OK").performClick()
        assertEquals(true, dismissed)
    }
}
