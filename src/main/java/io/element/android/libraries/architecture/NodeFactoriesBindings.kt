package io.element.android.libraries.architecture

import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.Multibinds
import kotlin.reflect.KClass

/** The node factories a graph holds, by node class; a scope may register none. */
interface NodeFactoriesBindings {
    @Multibinds(allowEmpty = true)
    fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>>
}
