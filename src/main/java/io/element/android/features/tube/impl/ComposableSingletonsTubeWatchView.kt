/*
 * Keeps three parameterless composables. One draws TubeWatchView for a fixed video with one
 * comment and no related videos, and the other two draw the text and the icon of a post-comment
 * action. The last two read the same string resource, so the label and the icon's accessibility
 * description share the same wording. All TubeWatchView callbacks are empty lambdas, so liking,
 * subscribing, posting and opening a video do nothing.
 */
package io.element.android.features.tube.impl

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubeComment
import io.element.android.features.tube.impl.model.TubeVideoDetail
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

internal object ComposableSingletonsTubeWatchView {
    /**
     * The detail leaves categoryLabel and categoryIcon null and sets shortSide to false. Its
     * durationSeconds of 120 is two minutes. The comment's author has a different stableId from
     * the video's author, so the sample includes a viewer who is separate from the channel.
     */
    val lambda: @Composable () -> Unit = {
        TubeWatchView(
            video =
                TubeVideoDetail(
                    id = "tube-1",
                    title = "Welcome to Shrqtube",
                    description = "A first look at the Shrqtube video wing inside Demo Channel.",
                    categorySlug = "culture",
                    categoryLabel = null,
                    categoryIcon = null,
                    durationSeconds = 120,
                    displayViewCount = 12000,
                    likesCount = 840,
                    createdAt = "2025-01-01T00:00:00Z",
                    shortSide = false,
                    author =
                        TubeAuthor(
                            stableId = "author-demo",
                            mxId = "@demochannel",
                            displayName = "Demo Channel",
                            avatarUrl = null,
                        ),
                    roomState = null,
                ),
            relatedVideos = emptyList(),
            comments =
                listOf(
                    TubeComment(
                        id = "comment-1",
                        body = "Great introduction!",
                        createdAt = "2025-01-01T12:00:00Z",
                        author =
                            TubeAuthor(
                                stableId = "author-sampleviewer",
                                mxId = "@sampleviewer",
                                displayName = "Sample Viewer",
                                avatarUrl = null,
                            ),
                    ),
                ),
            onLike = {},
            onToggleSubscription = {},
            onPostComment = {},
            onOpenVideo = {},
        )
    }

    /**
     * stringResource resolves against the current configuration, so the label follows the device
     * language.
     */
    val lambda1: @Composable () -> Unit = {
        Text(stringResource(R.string.tube_post_comment))
    }

    /**
     * The AutoMirrored Send icon is flipped in right-to-left layouts. contentDescription gives
     * screen readers the same label that lambda1 shows.
     */
    val lambda2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Send,
            contentDescription = stringResource(R.string.tube_post_comment),
        )
    }
}
