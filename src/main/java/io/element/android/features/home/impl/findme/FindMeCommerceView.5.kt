package io.element.android.features.home.impl.findme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.R as DesignSystemR
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R as StringsR

@Composable
fun FindMeMessageState(
    message: String,
    action: String? = null,
    onAction: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The message text carries the meaning, so the icon is marked decorative for
        // accessibility.
        Icon(
            resourceId = DesignSystemR.drawable.ic_wing_findme,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = ElementTheme.colors.iconSecondary,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            text = message,
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
        // Both the button and its spacer appear only when action is non-null; without an action,
        // onAction is never reached.
        if (action != null) {
            Spacer(Modifier.height(16.dp))
            Button(
                text = action,
                onClick = onAction,
            )
        }
    }
}

@Composable
fun FindMeNoticeBanner(
    notice: FindMeActionNotice,
    onDismiss: () -> Unit,
) {
    // Remembered so the same shape instance is reused across recompositions instead of being
    // rebuilt each time the banner recomposes.
    val shape = remember { TashabookChamferShape(12.dp) }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        shape = shape,
        color = ElementTheme.colors.bgSubtlePrimary,
    ) {
        // Padding is only at the start; the close button sits at the end edge.
        Row(
            modifier = Modifier.padding(start = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the text take the width left over, so long notices wrap and the
            // close button stays at the end of the row.
            Text(
                text = when (notice) {
                    FindMeActionNotice.NotYours -> stringResource(StringsR.string.screen_findme_notice_not_yours)
                    FindMeActionNotice.OutOfSync -> stringResource(StringsR.string.screen_findme_notice_out_of_sync)
                    FindMeActionNotice.Failed -> stringResource(StringsR.string.screen_findme_notice_failed)
                },
                modifier = Modifier.weight(1f),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
            IconButton(
                onClick = onDismiss,
                content = {
                    Icon(
                        imageVector = CompoundIcons.Close(),
                        contentDescription = stringResource(StringsR.string.action_close),
                        modifier = Modifier.size(18.dp),
                        tint = ElementTheme.colors.iconSecondary,
                    )
                },
            )
        }
    }
}
