/*
 * Builds fixed sample authors, video cards and a Tube home for previews. Each call to the card
 * builder makes fresh objects from the same two authors.
 */
package io.element.android.features.tube.impl

import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubeCategory
import io.element.android.features.tube.impl.model.TubeCategoryShelf
import io.element.android.features.tube.impl.model.TubeHome
import io.element.android.features.tube.impl.model.TubeHub
import io.element.android.features.tube.impl.model.TubeHubShelf
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.architecture.AsyncData

internal fun aTubeAuthorsList() = listOf(
    TubeAuthor("author-sample", "@sampleauthor", "Sample Author", null),
    TubeAuthor("author-manara", "@manara", null, null),
)

/**
 * Two authors times three cards gives six cards. The ids join the author index and i, so the first
 * author's cards are tube-01 to tube-03 and the second's are tube-11 to tube-13. The fourth
 * argument is 60·i+5, which runs from 65 to 185.
 */
internal fun aTubeVideoCardsList(): List<TubeVideoCard> = aTubeAuthorsList().flatMapIndexed { a, author ->
    (1..3).map { i ->
        TubeVideoCard("tube-$a$i", "Sample video $a$i", null, 60 * i + 5, 1_200 * i, 84 * i, "2025-01-0${i}T00:00:00Z", "culture", author, null)
    }
}

/** Sample data for the Tube previews. */
internal object TubePreviewData {
    /**
     * take(3) and takeLast(3) split the six cards by author, so ids stay unique within each list.
     */
    val home = TubeHome(
        trending = aTubeVideoCardsList().take(3),
        leaderboard = aTubeVideoCardsList().takeLast(3),
        recommended = aTubeVideoCardsList(),
        byCategory = listOf(TubeCategoryShelf(TubeCategory("culture", "ثقافة", "Culture", "tube"), aTubeVideoCardsList())),
        byHub = listOf(TubeHubShelf(TubeHub("hub-sample", "Sample hub"), aTubeVideoCardsList().take(2))),
    )
    val state = TubeState(home = AsyncData.Success(home))
}
