/*
 * Shows one author's channel screen as a fixed header above a grid of their video cards. The body
 * depends on the state of the AsyncData page. Any state that has a page shows TubeGrid, and only a
 * Loading or Uninitialized state with a page marks the grid as loading more. A state with no page
 * shows either a centred spinner or, after a failure, the author's handle. ChannelHeader draws the
 * header from the TubeAuthor alone, so it renders the same in every channel state.
 */
package io.element.android.features.tube.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.features.tube.impl.components.TubeGrid
import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Channel page of a single author: a header with avatar and names, followed by
 * the author's videos in a grid. Earlier pages stay visible while loading or after a failure.
 */
@Composable
fun TubeChannelView(
    author: TubeAuthor,
    channel: AsyncData<TubePage<TubeVideoCard>>,
    onLoadMore: () -> Unit,
    onVideoClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The header and body are stacked in one Column, so the header stays on screen in every branch
    // while the grid fills the space below it.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ChannelHeader(author)
        // The page is read once before branching, so the Loading and Failure branches can reuse
        // whatever page they still carry instead of dropping it.
        val items = channel.dataOrNull()
        when (channel) {
            is AsyncData.Uninitialized, is AsyncData.Loading -> {
                // When there is no page yet, for example on the first load, the spinner below
                // takes the whole area under the header.
                if (items != null) {
                    // A reload with items already on screen keeps the grid and only flags
                    // isLoadingMore, so the list is not swapped for a full-screen spinner.
                    TubeGrid(
                        items = items.items,
                        isLoadingMore = true,
                        onVideoClick = onVideoClick,
                        onLoadMore = onLoadMore,
                        contentPadding = PaddingValues(16.dp),
                    )
                } else {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            }
            is AsyncData.Success -> {
                // The non-null assertion assumes a Success state always yields its page from
                // dataOrNull. Paging is not flagged here because nothing is in flight.
                TubeGrid(
                    items = items!!.items,
                    isLoadingMore = false,
                    onVideoClick = onVideoClick,
                    onLoadMore = onLoadMore,
                    contentPadding = PaddingValues(16.dp),
                )
            }
            is AsyncData.Failure -> {
                // On failure with a page still present, the grid is kept with isLoadingMore off,
                // so no loading indicator hangs after the error. onLoadMore stays wired, so the
                // grid can still request the next page.
                if (items != null) {
                    TubeGrid(
                        items = items.items,
                        isLoadingMore = false,
                        onVideoClick = onVideoClick,
                        onLoadMore = onLoadMore,
                        contentPadding = PaddingValues(16.dp),
                    )
                } else {
                    // With no page to show after a failure, the handle in the secondary colour
                    // fills the body rather than an empty area.
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text = author.handle,
                            color = io.element.android.compound.theme.ElementTheme.colors.textSecondary,
                            style = io.element.android.compound.theme.ElementTheme.typography.fontBodyLgRegular,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the centred header: a circular avatar, then the display name, then the handle.
 */
@Composable
private fun ChannelHeader(
    author: TubeAuthor,
) {
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        // The 80dp box is clipped to a circle and given a subtle background, so the placeholder
        // icon and a loaded image share the same round frame.
        Box(
            modifier = Modifier
                .size(80.dp)
                .clip(CircleShape)
                .background(io.element.android.compound.theme.ElementTheme.colors.bgSubtleSecondary),
            contentAlignment = Alignment.Center,
        ) {
            // A null image skips the network load entirely and shows the placeholder icon instead.
            if (author.image != null) {
                AsyncImage(
                    model = author.image,
                    contentDescription = author.displayName ?: author.handle,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // The placeholder icon has a null contentDescription because the name text below
                // already identifies the author.
                io.element.android.libraries.designsystem.theme.components.Icon(
                    imageVector = io.element.android.compound.tokens.generated.CompoundIcons.UserProfileSolid(),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = io.element.android.compound.theme.ElementTheme.colors.iconTertiary,
                )
            }
        }
        // If displayName is null, the handle is shown here as well, so it appears on both lines.
        // Long names are cut to one line with an ellipsis.
        Text(
            text = author.displayName ?: author.handle,
            modifier = Modifier.padding(top = 12.dp),
            color = io.element.android.compound.theme.ElementTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = io.element.android.compound.theme.ElementTheme.typography.fontHeadingSmMedium,
        )
        // The handle line has no maxLines limit, unlike the name line, so a long handle wraps
        // instead of being cut off.
        Text(
            text = author.handle,
            modifier = Modifier.padding(top = 2.dp),
            color = io.element.android.compound.theme.ElementTheme.colors.textSecondary,
            style = io.element.android.compound.theme.ElementTheme.typography.fontBodyMdRegular,
        )
    }
}

/**
 * The preview passes a Success state with sample cards, so it covers only the grid branch. It also
 * calls first(), which throws if the sample author list is empty.
 */
@PreviewsDayNight
@Composable
internal fun TubeChannelViewPreview() = ElementPreview {
    TubeChannelView(
        author = io.element.android.features.tube.impl.aTubeAuthorsList().first(),
        channel = io.element.android.libraries.architecture.AsyncData.Success(
            io.element.android.features.tube.impl.model.TubePage(io.element.android.features.tube.impl.aTubeVideoCardsList())
        ),
        onLoadMore = {},
        onVideoClick = {},
    )
}
