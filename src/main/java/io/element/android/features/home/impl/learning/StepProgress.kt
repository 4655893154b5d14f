/*
 * Step counts returned after one lesson step is toggled.
 */
package io.element.android.features.home.impl.learning

data class StepProgress(
    val step: Int,
    val total: Int,
    val completed: Int,
)
