/*
 * Hosts the whole UI in one Compose tree. onCreate builds the Appyx integration point from the
 * saved state and sets a themed NodeHost whose root is MainNode, built with the application's
 * graph and client. onSaveInstanceState hands the bundle to the integration point so the node tree
 * can be restored after recreation.
 */
package io.element.android.x

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import io.element.android.compound.theme.ElementTheme
import com.bumble.appyx.core.integration.NodeHost
import com.bumble.appyx.core.integrationpoint.ActivityIntegrationPoint
import com.bumble.appyx.core.integrationpoint.IntegrationPointProvider

/** A FragmentActivity: the video cast button and the Cast device picker show their dialogs through it. */
class MainActivity : FragmentActivity(), IntegrationPointProvider {
    override lateinit var appyxIntegrationPoint: ActivityIntegrationPoint
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before setContent because the composition reads this lateinit property, which
        // throws if it is read while unset.
        appyxIntegrationPoint = ActivityIntegrationPoint(this, savedInstanceState)
        val app = application as MessengerApplication
        setContent {
            ElementTheme {
                NodeHost(integrationPoint = appyxIntegrationPoint) { MainNode(it, app.graph, app.matrixClient) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        appyxIntegrationPoint.onSaveInstanceState(outState)
    }
}
