/*
 * Serves four fixed lessons, their step details and a canned tutor reply from memory, with no
 * paging. The details map is the only state that changes: getLesson fills it lazily and
 * setStepCompleted replaces entries in it. getLessons works out each lesson's progress from that
 * map whenever it holds a detail with steps, so a step toggled through setStepCompleted shows up
 * on the next list read. Changes are lost when the instance goes away.
 */
package io.element.android.features.home.impl.learning

/**
 * In-memory [LearningService]. Lesson progress is tracked in memory only.
 */
class MockLearningService : LearningService {
    /**
     * These progress values only show when the lesson has no detail with steps; "e2ee-basics" is
     * listed at 0.5 (2 of 4 steps done), not 0.65.
     */
    private val lessons = listOf(
        LearningLesson("e2ee-basics", "أساسيات التشفير من الطرف إلى الطرف", "How your messages stay yours inside the walls — keys, verification, and why no one can read over your shoulder.", 0.65f),
        LearningLesson("arabic-calligraphy", "الخط العربي: مدخل إلى الجمال", "A first majlis with the reed pen — the proportions of the Arabic letter, from alif to yāʾ.", 0.20f),
        LearningLesson("coop-economics", "مبادئ الاقتصاد التعاوني", "Why Tashabook is owned by its members — cooperatives, Smiles, and an economy without a middleman.", null),
        LearningLesson("andalus-history", "تاريخ الأندلس", "Eight centuries of light — libraries, translation houses, and what Córdoba teaches a sovereign network.", 1f),
    )

    // Mutable per-lesson detail so setStepCompleted is reflected on re-read.
    private val details = mutableMapOf<String, LearningLessonDetail>(
        "e2ee-basics" to LearningLessonDetail(
            id = "e2ee-basics",
            title = "أساسيات التشفير من الطرف إلى الطرف",
            summary = "How your messages stay yours inside the walls — keys, verification, and why no one can read over your shoulder.",
            steps = listOf(
                LearningStep(0, "ما هو التشفير من الطرف إلى الطرف؟", "حين ترسل رسالة داخل الجدران، تُقفل على جهازك بمفتاح لا يملكه أحد سواك — لا الخادم، ولا الشبكة، ولا نحن. الرسالة تسافر مقفلة، ولا تُفتح إلا على جهاز من تحب.", true),
                LearningStep(1, "المفاتيح: وعدٌ لا كلمة", "لكل جهاز مفتاحه الخاص. حين ينضم جهاز جديد إلى حسابك، يجب أن تثبت الأجهزة القديمة هويته — وإلا بقيت رسائلك مقفلة عنه. هذا ليس عيبًا؛ هذا هو الوعد نفسه.", true),
                LearningStep(2, "التحقق: كيف تعرف صاحب الوعد؟", "افتح محادثة مع صديق واضغط «تحقق». قارنوا الرموز معًا — في مجلس واحد، أو عبر مكالمة. إن تطابقت، فأنتما تعلمان أن لا أذن ثالثة بينكما، اليوم وغدًا.", false),
                LearningStep(3, "حين تضيع مفاتيحك", "إن فقدت كل أجهزتك دون نسخة احتياطية، فلا أحد — ولا حتى نحن — يستطيع إعادة رسائلك القديمة. فعّلوا النسخ الاحتياطي للمفاتيح مرة واحدة، وناموا قريري العين.", false),
            ),
        ),
    )

    override suspend fun getLessons(cursor: String?): LessonsPage = LessonsPage(
        lessons = lessons.map { lesson ->
            val detail = details[lesson.id]
            // Skipping an empty step list avoids 0f/0, which would give NaN progress.
            if (detail != null && detail.steps.isNotEmpty()) {
                // Example: "e2ee-basics" has 2 of 4 steps completed, so 2f / 4 = 0.5.
                lesson.copy(progress = detail.steps.count { it.completed }.toFloat() / detail.steps.size)
            } else {
                lesson
            }
        },
        nextCursor = null,
    )

    /**
     * getOrPut stores the fallback, so opening "arabic-calligraphy" once adds a one-step detail
     * and its listed progress drops from 0.20 to 0.
     */
    override suspend fun getLesson(id: String): LearningLessonDetail = details.getOrPut(id) {
        // For an id not in lessons, the title falls back to the id, the summary is null and the
        // single step has empty text.
        val lesson = lessons.firstOrNull { it.id == id }
        LearningLessonDetail(
            id = id,
            title = lesson?.title ?: id,
            summary = lesson?.summary,
            steps = listOf(LearningStep(0, lesson?.title ?: id, lesson?.summary.orEmpty(), false)),
        )
    }

    /**
     * Steps are matched on their index field, not on list position. An unknown stepIndex changes
     * nothing, but the entry is still rewritten and the counts are returned.
     */
    override suspend fun setStepCompleted(lessonId: String, stepIndex: Int, completed: Boolean): StepProgress {
        val detail = getLesson(lessonId)
        val updated = detail.steps.map { if (it.index == stepIndex) it.copy(completed = completed) else it }
        // Writing the copy back is what makes later getLesson and getLessons calls see the change.
        details[lessonId] = detail.copy(steps = updated)
        // Example: completing step 2 of "e2ee-basics" returns step=2, total=4, completed=3.
        return StepProgress(step = stepIndex, total = updated.size, completed = updated.count { it.completed })
    }

    /**
     * The messages are ignored; every call gets the same reply and remainingToday of 23.
     */
    override suspend fun askTutor(messages: List<TutorChatMessage>): TutorReply = TutorReply(
        reply = "أهلاً! I'm your Tashabook tutor. Ask me about any lesson on your path and I'll walk through it with you — inside your walls, and nothing you say here is sold on. (I'm not live yet: turn on Tashabook live data to reach me for real.)",
        remainingToday = 23,
    )
}
