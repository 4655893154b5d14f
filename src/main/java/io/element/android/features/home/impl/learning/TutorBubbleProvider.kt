package io.element.android.features.home.impl.learning

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Compose preview samples, one bubble per author; only the tutor line carries a quota hint.
 */
class TutorBubbleProvider : PreviewParameterProvider<TutorMessage> {
    override val values: Sequence<TutorMessage> = sequenceOf(
        TutorMessage(TutorAuthor.You, "Why does verification matter?"),
        TutorMessage(TutorAuthor.Tutor, "Because inside the walls, a key is a promise — verification is how you know whose promise it is.", remainingToday = 23),
    )
}
