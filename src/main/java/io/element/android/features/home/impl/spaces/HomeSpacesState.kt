/*
 * Holds the joined space rooms that HomeSpacesPresenter produces for display.
 */
package io.element.android.features.home.impl.spaces

import io.element.android.libraries.matrix.api.room.RoomInfo

data class HomeSpacesState(
    val spaces: List<RoomInfo>,
)
