package io.element.android.features.preferences.impl.root

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import io.element.android.features.preferences.impl.root.`ComposableSingletons$PreferencesRootViewKt` as Rows

/**
 * The settings root. Only the rows whose jobs stand in this app show: the live data of the wings and
 * the crash reports. The other labels of [Rows] name screens beyond the first commit.
 */
@Composable
fun PreferencesRootView(
    state: PreferencesRootState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxSize().systemBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // No lambda here: the Compose compiler would make a ComposableSingletons class of this
            // file, the name that the label lambdas' object already holds.
            Icon(CompoundIcons.ArrowLeft(), stringResource(R.string.action_back), Modifier.clickable(onClick = onBackClick).padding(12.dp))
            Text(stringResource(R.string.common_settings), Modifier.padding(start = 8.dp), style = ElementTheme.typography.fontHeadingSmMedium)
        }
        SwitchRow(Rows.`lambda$562913517`, Rows.`lambda$1962737364`, state.realBackendEnabled) {
            state.eventSink(PreferencesRootEvents.SetRealBackendEnabled(it))
        }
        SwitchRow(Rows.`lambda$627311318`, Rows.`lambda$1533264637`, state.crashReportsEnabled) {
            state.eventSink(PreferencesRootEvents.SetCrashReportsEnabled(it))
        }
    }
}

@Composable
private fun SwitchRow(
    title: @Composable () -> Unit,
    description: @Composable () -> Unit,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) = ListItem(
    headlineContent = title,
    supportingContent = description,
    trailingContent = { Switch(checked = checked, onCheckedChange = null) },
    onClick = { onCheckedChange(!checked) },
)
