/*
 * Supplies Compose preview tooling with a fixed set of ShortsState values covering loading,
 * loaded, a later-page failure over loaded videos, and a failed first fetch. The loaded states
 * share the two sample videos built by sampleVideos; nextPageToken stays null in every state and
 * only the first sets isLoading.
 */
package io.element.android.features.home.impl.shorts

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

open class ShortsStateProvider : PreviewParameterProvider<ShortsState> {
    /**
     * A getter, not a stored value, so each read builds a fresh sequence and new state objects.
     * The third state's explicit hasMore = true equals the default, so it differs from the second
     * only by carrying an error.
     */
    override val values: Sequence<ShortsState>
        get() = sequenceOf(
            // Loading, initial fetch still running.
            ShortsState(isLoading = true),
            // Videos loaded, more pages available.
            ShortsState(
                videos = sampleVideos().toImmutableList(),
            ),
            // Videos loaded, but the next page failed.
            ShortsState(
                videos = sampleVideos().toImmutableList(),
                hasMore = true,
                error = PreviewException(message = "The next page couldn't load."),
            ),
            // The very first fetch failed.
            ShortsState(
                error = PreviewException(message = "The feed couldn't load just now."),
            ),
        )

    /**
     * Returns two videos: the first sets isLiked to true and the second keeps the default false,
     * giving previews both like states. Both leave videoUrl null and shareUrl at its null default.
     */
    private fun sampleVideos(): PersistentList<ShortsVideo> =
        persistentListOf(
            ShortsVideo(
                id = "preview-1",
                authorHandle = "@sample_author",
                caption = "\u0623\u0647\u0644\u0627\u064b \u0628\u0643 \u0641\u064a \u0634\u0648\u0631\u062a\u0633 \u2014 \u0627\u0644\u0641\u064a\u062f\u064a\u0648 \u0627\u0644\u0642\u0635\u064a\u0631 \u0645\u0646 \u062f\u0627\u062e\u0644 \u0627\u0644\u0642\u0644\u0639\u0629.",
                videoUrl = null,
                posterStartColorArgb = 0xFF0E7C66,
                posterEndColorArgb = 0xFF14332B,
                likeCount = 1_284,
                commentCount = 96,
                isLiked = true,
            ),
            ShortsVideo(
                id = "preview-2",
                authorHandle = "@manara",
                caption = "\u0645\u0646\u0627\u0631\u0629 \u0627\u0644\u0639\u0644\u0627 \u0639\u0646\u062f \u0627\u0644\u063a\u0631\u0648\u0628 \u2014 \u0644\u0642\u0637\u0629 \u0639\u0645\u0648\u062f\u064a\u0629 \u0648\u0627\u062d\u062f\u0629.",
                videoUrl = null,
                posterStartColorArgb = 0xFFC8A24B,
                posterEndColorArgb = 0xFF5C4416,
                likeCount = 862,
                commentCount = 41,
            ),
        )
}
