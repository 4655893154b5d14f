/*
 * Stacks a tappable header over a horizontal lazy row of fixed-width cards. A tap on the header
 * goes to onSeeAllClick, and each card hands onVideoClick to TubeVideoCard.
 */
package io.element.android.features.tube.impl.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.features.tube.impl.model.TubeVideoCard as TubeVideoCardModel

/**
 * A titled horizontal row of video cards. Tapping the title row is the shelf's "see all".
 */
@Composable
fun TubeShelf(
    title: String,
    videos: List<TubeVideoCardModel>,
    onVideoClick: (String) -> Unit,
    onSeeAllClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // clickable comes before padding, so the touch area and its ripple include the padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onSeeAllClick)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title the width left over after the chevron, keeping the
            // chevron at the end even for long titles.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = ElementTheme.typography.fontHeadingSmMedium,
                color = ElementTheme.colors.textPrimary,
            )
            // The icon has no content description because the whole row already carries the click.
            Icon(imageVector = CompoundIcons.ChevronRight(), contentDescription = null, tint = ElementTheme.colors.iconPrimary)
        }
        // The 16dp side padding lines the first card up with the 16dp header text. Because it is
        // content padding, the cards scroll through it to the edges.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each card is 200dp wide, so on a 360dp screen one card shows fully and about two
            // thirds of the next.
            items(videos, key = { it.id }) { video ->
                TubeVideoCard(video = video, onClick = onVideoClick, modifier = Modifier.width(200.dp))
            }
        }
    }
}

/**
 * Renders the preview in both the light and the dark theme.
 */
@PreviewsDayNight
@Composable
internal fun TubeShelfPreview() = ElementPreview(content = ComposableSingletonsTubeShelf.lambda1863556573)
