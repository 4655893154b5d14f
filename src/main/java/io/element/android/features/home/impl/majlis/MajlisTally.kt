package io.element.android.features.home.impl.majlis

/** Yes/no tally of a proposal. */
data class MajlisTally(val yes: Int, val no: Int)
