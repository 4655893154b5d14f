/*
 * Renders one clickable video card: a rounded 16:9 thumbnail box with an optional duration badge
 * on top, then a title of up to two lines and a single author and view-count line. The thumbnail
 * falls back to a centred icon when there is no URL, and the badge is shown only when a duration
 * is present. Two helper composables turn the raw seconds and view count into display text.
 * Because both helpers are marked @Composable, they can only be called from composition.
 */
package io.element.android.features.tube.impl.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.tube.impl.R
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import java.util.Locale

/**
 * Tapping anywhere in the card sends only the video id to onClick, because clickable is chained
 * onto the caller's modifier on the outer column.
 */
@Composable
fun TubeVideoCard(
    video: TubeVideoCard,
    onClick: (videoId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.clickable { onClick(video.id) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Thumbnail with duration badge
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(8.dp))
                .background(ElementTheme.colors.bgSubtleSecondary),
        ) {
            // Thumbnail image
            video.thumbnailUrl?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = video.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } ?: run {
                // Used only when thumbnailUrl is null, so the 16:9 box still keeps its size and
                // shows the subtle background behind a centred icon.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null contentDescription gives accessibility services no label for this
                    // icon, since the title is already read elsewhere on the card.
                    Icon(
                        imageVector = CompoundIcons.VideoCallSolid(),
                        contentDescription = null,
                        tint = ElementTheme.colors.iconTertiary,
                    )
                }
            }

            // Duration badge
            video.durationSec?.let { duration ->
                val durationText = formatDuration(duration)
                // This comes after the image in the same Box, so it is drawn on top of it.
                // Modifier order matters here: the first padding offsets the badge 4dp from the
                // corner, the background fills what remains, and the second padding adds space
                // inside that background around the text.
                Text(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(4.dp)
                        .background(
                            color = ElementTheme.colors.bgCanvasDefault,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    text = durationText,
                    color = ElementTheme.colors.textPrimary,
                    style = ElementTheme.typography.fontBodySmMedium,
                )
            }
        }

        // Title
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = video.title,
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyMdMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )

        // Author and view count
        Text(
            modifier = Modifier.padding(top = 2.dp),
            text = "${video.author.handle} • ${formatViewCount(video.viewCount)}",
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmRegular,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * This must be composable because it reads a string resource through stringResource.
 */
@Composable
fun formatDuration(seconds: Int): String {
    // Integer division splits the total into whole minutes and leftover seconds, so 125 becomes 2
    // and 5.
    val minutes = seconds / 60
    val remainingSeconds = seconds %
            60
    // The resource format string decides how the two numbers are laid out, including any zero
    // padding.
    return stringResource(
        R.string.tube_duration_format,
        minutes,
        remainingSeconds
    )
}

/**
 * This abbreviates counts to one decimal place with an M or K suffix.
 */
@Composable
fun formatViewCount(count: Int): String {
    return when {
        // The M threshold is checked before the K threshold, so millions never reach the K branch.
        // For example, 1_234_567 gives "1.2M" and 1_500 gives "1.5K". Locale.US keeps the decimal
        // point as a dot whatever the device locale is.
        count >= 1_000_000 -> "%.1fM".format(Locale.US, count / 1_000_000.0)
        // Counts below 1_000, such as 999, skip both suffix branches and are shown as plain
        // integers.
        count >= 1_000 -> "%.1fK".format(Locale.US, count / 1_000.0)
        else -> count.toString()
    }
}

@PreviewsDayNight
@Composable
internal fun TubeVideoCardPreview() {

    ElementPreview {
    }
}
