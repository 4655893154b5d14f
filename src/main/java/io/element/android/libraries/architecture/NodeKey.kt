package io.element.android.libraries.architecture

import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.MapKey
import kotlin.reflect.KClass

/** Map key of the node factories: the node class each factory builds. */
@MapKey
annotation class NodeKey(val value: KClass<out Node>)
