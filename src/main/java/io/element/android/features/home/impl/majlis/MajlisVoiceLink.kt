package io.element.android.features.home.impl.majlis

/** A labelled link on a panel voice. */
public data class MajlisVoiceLink(
    val label: String,
    val url: String,
)
