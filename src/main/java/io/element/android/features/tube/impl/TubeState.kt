package io.element.android.features.tube.impl

import io.element.android.features.tube.impl.model.TubeHome
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.features.tube.impl.model.TubeWatchData
import io.element.android.libraries.architecture.AsyncData

/**
 * UI state for Element Tube.
 */
data class TubeState(
    val route: TubeRoute = TubeRoute.Home,
    val home: AsyncData<TubeHome> = AsyncData.Uninitialized,
    val watch: AsyncData<TubeWatchData> = AsyncData.Uninitialized,
    val searchQuery: String = "",
    val search: AsyncData<TubePage<TubeVideoCard>> = AsyncData.Uninitialized,
    val channelHandle: String = "",
    val channel: AsyncData<TubePage<TubeVideoCard>> = AsyncData.Uninitialized,
)
