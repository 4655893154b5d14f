package io.element.android.libraries.architecture

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

/** Builds a node from what is only known when it is created; the graph supplies the rest. */
fun interface AssistedNodeFactory<T : Node> {
    fun create(buildContext: BuildContext, plugins: List<Plugin>): T
}
