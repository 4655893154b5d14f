/*
 * Builds two fixed preview layouts for the badge scanner, each held as a block, wrapped once in an
 * untracked composable lambda instance and read through a getter that casts it back to a plain
 * composable. The first stacks two result sheets, a connected member card and an unknown code,
 * with 16 dp between them. The second fills the space with the header above the permission prompt.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val scanResultSheetsContent: @Composable () -> Unit = {
    Column {
        // Every callback is a no-op, so the sheets render but do nothing when tapped.
        ScanResultSheet(
            outcome = SummitScanOutcome.Connected(
                SummitMemberCard("@sample", "Sample Member", null, "Builder")
            ),
            onAdd = {},
            onDismiss = {},
        )
        Spacer(modifier = Modifier.height(16.dp))
        ScanResultSheet(
            outcome = SummitScanOutcome.UnknownCode,
            onAdd = {},
            onDismiss = {},
        )
    }
}

private val `lambda-1` = composableLambdaInstance(
    key = 1444173630,
    tracked = false,
    block = scanResultSheetsContent,
)

// The wrapper is invoked like the Function2 the Compose compiler makes of the typed lambda.
@Suppress("UNCHECKED_CAST")
internal val scanResultSheetsPreview: @Composable() (() -> Unit)
    @Composable
    get() = `lambda-1` as @Composable () -> Unit

private val scanHeaderContent: @Composable () -> Unit = {
    Column(modifier = Modifier.fillMaxSize()) {
        SummitHeader(title = "Scan a badge", onBack = {})
        PermissionState(onGrant = {})
    }
}

private val `lambda-2` = composableLambdaInstance(
    key = 1711530105,
    tracked = false,
    block = scanHeaderContent,
)

/**
 * Follows the same pattern as scanResultSheetsPreview, backed by the second instance.
 */
@Suppress("UNCHECKED_CAST")
internal val scanHeaderPreview: @Composable() (() -> Unit)
    @Composable
    get() = `lambda-2` as @Composable () -> Unit
