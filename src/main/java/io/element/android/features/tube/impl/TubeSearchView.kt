/*
 * Renders a search screen made of a search field and, below it, a body chosen from the state of
 * the search result. The field's text lives in a locally remembered state that is kept in step
 * with the query passed in. Its current text goes to onSearch on submit or retry, while paging and
 * video taps go to TubeGrid. While loading or after a failure, any page the search state still
 * holds stays on screen. Only when there is none does it show a spinner or an error with a retry
 * button.
 */
package io.element.android.features.tube.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.tube.impl.components.TubeGrid
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.SearchField
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

@Composable
fun TubeSearchView(
    query: String,
    search: AsyncData<TubePage<TubeVideoCard>>,
    onSearch: (String) -> Unit,
    onLoadMore: () -> Unit,
    onVideoClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember builds this state once from the first query, so later query values do not reach it
    // from here; the effect below copies them in.
    val state = remember { TextFieldState(query) }

    // Runs again whenever query changes. The comparison leaves the text and cursor alone when the
    // field already shows that query, for example after the user submitted it from this field.
    LaunchedEffect(query) {
        if (state.text.toString() != query) {
            state.setTextAndPlaceCursorAtEnd(query)
        }
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Submitting sends the field's current text rather than the query parameter, so the two
        // can differ until the caller passes the new query back.
        SearchField(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            placeholder = stringResource(R.string.tube_search_hint),
            onSearch = { onSearch(state.text.toString()) },
        )

        // Read once before the when, so the Loading and Failure branches can check whether earlier
        // results are available to keep showing.
        val searchData = search.dataOrNull()
        when (search) {
            is AsyncData.Uninitialized -> EmptySearchState()
            is AsyncData.Loading -> {
                // Loading with a page already present means more results are being fetched. The
                // grid stays visible with isLoadingMore set to true instead of being replaced by
                // the full-screen spinner.
                if (searchData != null) {
                    TubeGrid(
                        items = searchData.items,
                        isLoadingMore = true,
                        onVideoClick = onVideoClick,
                        onLoadMore = onLoadMore,
                        contentPadding = PaddingValues(16.dp),
                    )
                } else {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }
            is AsyncData.Success -> TubeGrid(
                items = searchData!!.items,
                isLoadingMore = false,
                onVideoClick = onVideoClick,
                onLoadMore = onLoadMore,
                contentPadding = PaddingValues(16.dp),
            )
            is AsyncData.Failure -> {
                // A failure with a page already present keeps the grid with isLoadingMore set to
                // false. The error screen appears only when there is nothing to show.
                if (searchData != null) {
                    TubeGrid(
                        items = searchData.items,
                        isLoadingMore = false,
                        onVideoClick = onVideoClick,
                        onLoadMore = onLoadMore,
                        contentPadding = PaddingValues(16.dp),
                    )
                } else {
                    // Retry repeats the search with whatever the field holds now.
                    SearchErrorState(
                        onRetry = { onSearch(state.text.toString()) },
                    )
                }
            }
        }
    }
}

/**
 * Shown while the search state is still uninitialized, before any search has been run.
 */
@Composable
private fun EmptySearchState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.tube_empty_search),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyLgRegular,
        )
    }
}

/**
 * A centered message with a retry button 8dp below it, filling the space under the search field.
 */
@Composable
private fun SearchErrorState(
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.string.screen_tube_search_error),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyLgRegular,
        )
        TextButton(
            text = stringResource(R.string.screen_tube_search_error_retry),
            onClick = onRetry,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

@PreviewsDayNight
@Composable
internal fun TubeSearchViewPreview() = ElementPreview {
    // Previews the Success branch with sample cards and callbacks that do nothing.
    TubeSearchView(
        query = "disc golf",
        search = AsyncData.Success(
            TubePage(
                items = aTubeVideoCardsList(),
            )
        ),
        onSearch = {},
        onLoadMore = {},
        onVideoClick = {},
    )
}
