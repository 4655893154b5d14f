/*
 * Checks that MediaStudioView's open button leaves the app for the web studio. Robolectric records
 * the started activity instead of launching it, and the test reads that intent back.
 */
package io.element.android.features.home.impl.studio

import android.content.Intent
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.backend.HisnBackendConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MediaStudioViewTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `the open button sends the web studio to the browser`() {
        rule.setContent { ElementTheme { MediaStudioView(onBack = {}) } }
        rule.onNodeWithText("Open the studio").performClick()
        // Takes the latest intent started on the application. If nothing was started it is null,
        // and the next line then fails the test.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(HisnBackendConfig.MEDIA_STUDIO_WEB_URL, opened.dataString)
    }
}
