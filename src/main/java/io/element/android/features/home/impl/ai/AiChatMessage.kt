package io.element.android.features.home.impl.ai

/**
 * A message of the conversation sent to the assistant: its `role` and its full `content`.
 */
data class AiChatMessage(val role: String, val content: String)
