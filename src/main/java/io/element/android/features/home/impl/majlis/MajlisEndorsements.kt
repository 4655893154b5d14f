package io.element.android.features.home.impl.majlis

/**
 * An endorsement tally against a quorum. [met] tells whether the quorum has been reached.
 */
data class MajlisEndorsements(
    val count: Int,
    val quorum: Int,
    val met: Boolean,
)
