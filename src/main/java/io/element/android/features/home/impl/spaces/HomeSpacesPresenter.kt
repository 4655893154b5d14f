/*
 * Presents the session's joined rooms that are spaces, as HomeSpacesState.
 */
package io.element.android.features.home.impl.spaces

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Inject
import io.element.android.features.home.impl.model.joinedRoomInfos
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClient

/** The spaces among the session's joined rooms. */
@Inject
class HomeSpacesPresenter(
    private val client: MatrixClient,
) : Presenter<HomeSpacesState> {
    @Composable
    override fun present(): HomeSpacesState {
        // produceState starts with an empty list and fills it once when present first composes;
        // having no keys, it does not recompute afterwards.
        val spaces by produceState(emptyList()) {
            value = client.joinedRoomInfos().filter { it.isSpace }
        }
        return HomeSpacesState(spaces)
    }
}
