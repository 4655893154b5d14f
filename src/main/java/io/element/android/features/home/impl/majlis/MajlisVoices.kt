package io.element.android.features.home.impl.majlis

/** The seated panel plus the open nominee field. */
public data class MajlisVoices(
    /** Votes on a single voice that promote it onto the panel. */
    val threshold: Int,
    val panel: List<MajlisVoice>,
    val nominees: List<MajlisVoice>,
    /** Nominations made by the caller. */
    val myNominations: Int,
    /** Votes cast by the caller. */
    val myVotes: Int,
)
