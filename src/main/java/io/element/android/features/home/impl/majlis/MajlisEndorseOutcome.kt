package io.element.android.features.home.impl.majlis

/**
 * Outcome of an endorse toggle. [endorsements] is the resulting tally, if one was returned.
 * [endorsed] is the resulting direction: `true` after an endorse, `false` after an unendorse.
 */
data class MajlisEndorseOutcome(
    val endorsements: MajlisEndorsements?,
    val endorsed: Boolean,
)
