package io.element.android.features.home.impl.ai

/** Who wrote a message in the chat transcript. */
enum class AiAuthor { You, Sharqi }
