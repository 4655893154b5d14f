/*
 * Holds composable lambdas for the tube grid, kept as fields of an object so each is created once
 * and then reused. The first is a grid item that centres a spinner in a full-width box padded by
 * 16 dp, to be shown at the end of the grid. The second builds a one-item list holding a sample
 * video card and renders it through TubeGrid.
 */
@file:Suppress("UnusedReceiverParameter", "unused")

package io.element.android.features.tube.impl.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator

/** Composable-lambda singletons for [TubeGrid]. */
object ComposableSingletonsTubeGrid {
    // Loading item shown at the end of the grid.
    val lambda1644594176: @Composable (LazyGridItemScope.() -> Unit) = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
    }

    /**
     * Renders TubeGrid with the single sample card, true as the second argument and an empty
     * lambda for each of the two callbacks, so no interaction with the grid has any effect.
     */
    val lambda1288542405: @Composable (() -> Unit) = {
        val videos = listOf(
            TubeVideoCard(
                "tube-1",
                "Welcome to Shrqtube",
                null,
                120,
                12_000,
                840,
                "2025-01-01T00:00:00Z",
                "culture",
                TubeAuthor("author-sample", "@sampleauthor", "Sample Author", null),
                null,
            ),
        )
        TubeGrid(videos, true, {}, {})
    }
}
