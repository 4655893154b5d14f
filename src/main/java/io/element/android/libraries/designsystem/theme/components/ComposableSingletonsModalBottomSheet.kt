/*
 * Keeps stateless composable lambdas as top-level values for bottom sheet previews: a default drag
 * handle, two preview content bodies and a sample text body.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val lambda_374457595: @Composable () -> Unit = @Composable {
    BottomSheetDefaults.DragHandle()
}

internal val lambda_1814788289: @Composable () -> Unit = @Composable {
    ContentToPreview()
}

internal val lambda_443858083: @Composable () -> Unit = @Composable {
    ContentToPreview()
}

/**
 * The ColumnScope receiver lets this lambda act as column-style sheet content.
 */
internal val lambda_1446101323: @Composable ColumnScope.() -> Unit = @Composable {
    // Padding comes before background, so the green fill covers only the text area inside the 16,
    // 16 and 20 dp margins, not the margins themselves.
    Text(
        text = "Sheet Content",
        modifier = Modifier
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 20.dp
            )
            .background(
                color = Color.Green
            ),
    )
}
