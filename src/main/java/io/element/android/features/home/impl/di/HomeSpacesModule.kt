/*
 * Session-scoped code that asks for a Presenter<HomeSpacesState> gets a HomeSpacesPresenter
 * through the Metro graph.
 */
package io.element.android.features.home.impl.di

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo

import io.element.android.features.home.impl.spaces.HomeSpacesPresenter
import io.element.android.features.home.impl.spaces.HomeSpacesState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.di.SessionScope

@ContributesTo(SessionScope::class)
@BindingContainer
interface HomeSpacesModule {
    /**
     * The graph must be able to build HomeSpacesPresenter itself; this only exposes it under the
     * interface type.
     */
    @Binds
    fun bindHomeSpacesPresenter(presenter: HomeSpacesPresenter): Presenter<HomeSpacesState>
}
