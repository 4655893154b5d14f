/*
 * Holds one stored composable lambda that renders a single sample card through the card
 * composable, with an empty click handler.
 */
@file:Suppress("UnusedReceiverParameter", "unused")

package io.element.android.features.tube.impl.components

import androidx.compose.runtime.Composable

import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubeVideoCard

/** Composable-lambda singletons for [TubeVideoCard]. */
object ComposableSingletonsTubeVideoCard {
    /**
     * The sample's fourth value is 125, where the grid and shelf samples use 120; all its other
     * values match theirs.
     */
    val lambda890908227: @Composable (() -> Unit) = {
        val sample = TubeVideoCard(
            "tube-1",
            "Welcome to Shrqtube",
            null,
            125,
            12_000,
            840,
            "2025-01-01T00:00:00Z",
            "culture",
            TubeAuthor("author-sample", "@sampleauthor", "Sample Author", null),
            null,
        )
        TubeVideoCard(sample, {})
    }
}
