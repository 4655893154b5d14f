/*
 * One chat turn sent to the tutor, with a free-form role string.
 */
package io.element.android.features.home.impl.learning

data class TutorChatMessage(val role: String, val content: String)
