package io.element.android.libraries.architecture

import android.content.Context
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.di.DependencyInjectionGraphOwner

/** The application's graph, seen as the bindings interface [T]. */
inline fun <reified T : Any> Context.bindings(): T =
    (applicationContext as DependencyInjectionGraphOwner).graph as T

inline fun <reified T : Any> Node.bindings(): T = bindings(T::class.java)

/** The graph of the nearest node, this one or an ancestor, whose graph is a [T]. */
fun <T : Any> Node.bindings(klass: Class<T>): T =
    generateSequence(this) { it.parent }
        .mapNotNull { (it as? DependencyInjectionGraphOwner)?.graph }
        .filterIsInstance(klass)
        .firstOrNull() ?: error("No graph of ${klass.name} above ${javaClass.name}")
