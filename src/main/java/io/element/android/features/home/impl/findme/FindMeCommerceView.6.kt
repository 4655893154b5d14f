package io.element.android.features.home.impl.findme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R

@Composable
fun FindMeSectionTitle(title: String) {
    Text(
        modifier = Modifier.padding(top = 8.dp),
        text = title,
        style = ElementTheme.typography.fontHeadingSmMedium,
        color = ElementTheme.colors.textPrimary,
    )
}

@Composable
fun FindMeEmptyText(text: String) {
    Text(
        text = text,
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

@Composable
fun FindMeLoadMoreEffect(
    listState: LazyListState,
    hasMore: Boolean,
    loading: Boolean,
    failed: Boolean,
    onLoadMore: () -> Unit,
) {
    // True once the last visible item is within 3 items of the end of the list.
    val shouldLoad by remember {
        // derivedStateOf recomputes on every scroll, but readers only recompose when the Boolean
        // flips, not on each layout pass.
        derivedStateOf {
            val layout = listState.layoutInfo
            // Nothing is laid out yet, so no load is requested.
            val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: return@derivedStateOf false
            // With 20 items, the threshold is 20 - 1 - 3 = 16, so the load fires once index 16
            // becomes visible.
            lastVisible >= layout.totalItemsCount - 1 - 3
        }
    }
    // Keying on loading as well re-runs the check when a page finishes, so another load starts if
    // the end is still in view without further scrolling.
    LaunchedEffect(shouldLoad, hasMore, loading, failed) {
        // A failed load stops automatic loading; only the retry button in FindMeLoadMoreRow calls
        // onLoadMore again.
        if (shouldLoad && hasMore && !loading && !failed) {
            onLoadMore()
        }
    }
}

@Composable
fun FindMeLoadMoreRow(
    loading: Boolean,
    failed: Boolean,
    onLoadMore: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Loading wins over failed, so a retry in progress shows only the spinner.
        when {
            loading -> CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
            )
            failed -> {
                Text(
                    text = stringResource(R.string.screen_findme_load_more_failed),
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textCriticalPrimary,
                )
                Spacer(Modifier.width(8.dp))
                TextButton(
                    text = stringResource(R.string.action_retry),
                    onClick = onLoadMore,
                )
            }
            else -> TextButton(
                text = stringResource(R.string.screen_findme_load_more),
                onClick = onLoadMore,
            )
        }
    }
}
