/*
 * Groups five lists of video cards and shelves into one kotlinx-serializable value; its property
 * names act as the serialized keys.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeHome(
    val trending: List<TubeVideoCard>,
    val leaderboard: List<TubeVideoCard>,
    val recommended: List<TubeVideoCard>,
    val byCategory: List<TubeCategoryShelf>,
    val byHub: List<TubeHubShelf>,
)
