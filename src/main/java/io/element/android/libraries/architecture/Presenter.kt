/*
 * A presenter builds its screen state inside composition and recomputes it on recomposition.
 */
package io.element.android.libraries.architecture

import androidx.compose.runtime.Composable

fun interface Presenter<State> {
    @Composable
    fun present(): State
}
