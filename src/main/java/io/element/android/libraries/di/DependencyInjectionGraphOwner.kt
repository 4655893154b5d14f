package io.element.android.libraries.di

/** Holds a dependency graph: the application holds the app graph, a session node its session graph. */
interface DependencyInjectionGraphOwner {
    val graph: Any
}
