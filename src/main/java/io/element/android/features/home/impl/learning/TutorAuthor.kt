package io.element.android.features.home.impl.learning

/**
 * Who spoke a tutor-chat line.
 */
enum class TutorAuthor { You, Tutor }
