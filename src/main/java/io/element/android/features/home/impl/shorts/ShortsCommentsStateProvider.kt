/*
 * Supplies five fixed comments-sheet states to Compose previews: first load, a populated list with
 * more pages to come, empty, a load error, and a post in flight. Every state uses the same video
 * id. The sample comments mix Arabic and English bodies, so a preview shows both right-to-left and
 * left-to-right text.
 */
package io.element.android.features.home.impl.shorts

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import kotlinx.collections.immutable.persistentListOf

/**
 * The values getter calls sequenceOf each time it is read, so every read builds new state objects.
 */
class ShortsCommentsStateProvider : PreviewParameterProvider<ShortsCommentsState> {
    /**
     * The last state sets isPosting and isLoading together so both indicators show at once.
     * The empty state passes hasMore = false, so no load-more prompt is expected.
     */
    override val values: Sequence<ShortsCommentsState>
        get() = sequenceOf(
            // Loading
            ShortsCommentsState(videoId = "preview-1", isLoading = true),
            // With comments
            ShortsCommentsState(
                videoId = "preview-1",
                comments = persistentListOf(
                    ShortsComment(
                        id = "mc-1",
                        author = "@noura",
                        body = "ما شاء الله، لقطة تسرّ الخاطر.",
                        createdAt = "قبل ساعتين",
                    ),
                    ShortsComment(
                        id = "mc-2",
                        author = "@khalid",
                        body = "العلا في مثل هذا الوقت من اليوم شيء آخر.",
                        createdAt = "قبل ٥ ساعات",
                    ),
                    ShortsComment(
                        id = "mc-3",
                        author = "@sara",
                        body = "Great shot — where exactly is this?",
                        createdAt = "قبل يوم",
                    ),
                ),
                hasMore = true,
            ),
            // Empty
            ShortsCommentsState(videoId = "preview-1", hasMore = false),
            // Error
            ShortsCommentsState(
                videoId = "preview-1",
                error = Exception("The comments couldn't load."),
            ),
            // Posting
            ShortsCommentsState(
                videoId = "preview-1",
                comments = persistentListOf(
                    ShortsComment(
                        id = "mc-1",
                        author = "@noura",
                        body = "ما شاء الله، لقطة تسرّ الخاطر.",
                        createdAt = "قبل ساعتين",
                    )
                ),
                isPosting = true,
                isLoading = true,
            ),
        )
}
