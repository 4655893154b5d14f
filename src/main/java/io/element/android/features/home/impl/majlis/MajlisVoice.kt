package io.element.android.features.home.impl.majlis

/** One panel voice: a nominee or a seated voice. */
public data class MajlisVoice(
    val id: String,
    val name: String,
    val field: String,
    val bio: String?,
    val photoUrl: String?,
    val links: List<MajlisVoiceLink>,
    val status: String,
    val voteCount: Int,
    val proposerHandle: String?,
    val proposerDisplayName: String?,
    /** Whether the caller has already voted this voice up. */
    val hasVoted: Boolean,
)
