/*
 * Declares how other features get the Tube feature's root node from a parent node and a build
 * context.
 */
package io.element.android.features.tube.api

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.FeatureEntryPoint

interface TubeEntryPoint : FeatureEntryPoint {
    fun nodeBuilder(parentNode: Node, buildContext: BuildContext): Node
}
