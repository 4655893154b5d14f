package io.element.android.x

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The aapt pipeline: the shipped R id of a string resolves to the value in src/main/res, rendered in an Activity. */
@RunWith(AndroidJUnit4::class)
class ResourcePipelineTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `an activity renders a string through its pinned id`() {
        assertEquals(0x7f12010a, R.string.app_name)
        rule.setContent { Text(stringResource(R.string.app_name)) }
        rule.onNodeWithText("Messenger").assertExists()
    }
}
