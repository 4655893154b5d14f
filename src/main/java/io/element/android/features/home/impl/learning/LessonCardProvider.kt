/*
 * Supplies three sample lessons as Compose preview parameters, so a lesson card can be rendered
 * partly done (0.65), not started (null progress) and finished (1.0). The summaries also vary:
 * long, short and absent.
 */
package io.element.android.features.home.impl.learning

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Preview states for lesson cards: untouched (null), mid-way, done. */
@Suppress("MagicNumber")
public class LessonCardProvider : PreviewParameterProvider<LearningLesson> {
    /**
     * Each value becomes one preview. The titles are right-to-left Arabic text and the summaries
     * are English, so the previews show mixed-direction text.
     */
    override val values: Sequence<LearningLesson> = sequenceOf(
        LearningLesson(
            id = "e2ee-basics",
            title = "أساسيات التشفير من الطرف إلى الطرف",
            summary = "How your messages stay yours inside the walls — keys, verification, and why no one can read over your shoulder.",
            progress = 0.65f,
        ),
        LearningLesson(
            id = "coop-economics",
            title = "مبادئ الاقتصاد التعاوني",
            summary = "Why Riverleaf is owned by its members.",
            progress = null,
        ),
        LearningLesson(
            id = "andalus-history",
            title = "تاريخ الأندلس",
            summary = null,
            progress = 1.0f,
        ),
    )
}
