/*
 * Holds one stored composable lambda that renders TubeShelf with the localized trending title and
 * a one-item list holding a sample video card, passing empty lambdas for both callbacks.
 */
@file:Suppress("UnusedReceiverParameter", "unused")

package io.element.android.features.tube.impl.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.element.android.features.tube.impl.R
import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubeVideoCard

/** Composable-lambda singletons for [TubeShelf]. */
object ComposableSingletonsTubeShelf {
    /**
     * The title is read through stringResource inside the lambda because that call needs a
     * composition, so it resolves against the current resources each time the lambda is composed.
     */
    val lambda1863556573: @Composable (() -> Unit) = {
        val title = stringResource(R.string.tube_trending)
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
        TubeShelf(title, videos, {}, {})
    }
}
