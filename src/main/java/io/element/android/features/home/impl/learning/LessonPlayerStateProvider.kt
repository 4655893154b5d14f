/*
 * Supplies Compose preview parameters for the lesson player screen. One shared four-step list
 * feeds three Ready states that differ only in current index and completion, and a Failed state
 * with a plain message covers the error branch. The values are fixed, so the previews need no
 * controller or loading.
 */
package io.element.android.features.home.impl.learning

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Preview states: a partly completed lesson at its first step, the same lesson further along,
 * a fully completed lesson, and a load failure.
 */
class LessonPlayerStateProvider : PreviewParameterProvider<LessonPlayerState> {
    /**
     * Steps 0 and 1 are marked completed and steps 2 and 3 are not, which gives a mixed progress
     * view; each index equals the step's position in the list.
     */
    private val mixedSteps = listOf(
        LearningStep(
            index = 0,
            heading = "ما هو التشفير من الطرف إلى الطرف؟",
            body = "حين ترسل رسالة داخل الجدران، تُقفل على جهازك بمفتاح لا يملكه أحد سواك.",
            completed = true,
        ),
        LearningStep(
            index = 1,
            heading = "المفاتيح: وعدٌ لا كلمة",
            body = "لكل جهاز مفتاحه الخاص. حين ينضم جهاز جديد إلى حسابك، يجب أن تثبت الأجهزة القديمة هويته.",
            completed = true,
        ),
        LearningStep(
            index = 2,
            heading = "التحقق: كيف تعرف صاحب الوعد؟",
            body = "افتح محادثة مع صديق واضغط «تحقق». قارنوا الرموز معًا — في مجلس واحد، أو عبر مكالمة.",
            completed = false,
        ),
        LearningStep(
            index = 3,
            heading = "حين تضيع مفاتيحك",
            body = "إن فقدت كل أجهزتك دون نسخة احتياطية، فلا أحد يستطيع إعادة رسائلك القديمة.",
            completed = false,
        ),
    )

    /**
     * Current indices 0, 2 and 3 all fall inside the four steps. The last Ready state builds a new
     * list with every step's completed set to true, while the first two states still see steps 2
     * and 3 as not completed.
     */
    override val values: Sequence<LessonPlayerState> = sequenceOf(
        LessonPlayerState.Ready(
            title = "أساسيات التشفير من الطرف إلى الطرف",
            steps = mixedSteps,
            currentIndex = 0,
        ),
        LessonPlayerState.Ready(
            title = "أساسيات التشفير من الطرف إلى الطرف",
            steps = mixedSteps,
            currentIndex = 2,
        ),
        LessonPlayerState.Ready(
            title = "أساسيات التشفير من الطرف إلى الطرف",
            steps = mixedSteps.map { it.copy(completed = true) },
            currentIndex = 3,
        ),
        LessonPlayerState.Failed("The lesson couldn't load just now."),
    )
}
