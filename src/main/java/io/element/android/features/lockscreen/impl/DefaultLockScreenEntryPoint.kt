/*
 * Builds the lock screen flow node and the PIN unlock intent. The public target is mapped to the
 * flow node's own nav target and sent, together with the caller's callback, as plugins. The node
 * itself comes from the factory registered under its class in the parent node's factory bindings.
 */
package io.element.android.features.lockscreen.impl

import android.content.Context
import android.content.Intent
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import io.element.android.features.lockscreen.api.LockScreenEntryPoint
import io.element.android.features.lockscreen.impl.unlock.activity.PinUnlockActivity
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.bindings

@ContributesBinding(AppScope::class)
class DefaultLockScreenEntryPoint : LockScreenEntryPoint {
    override fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        navTarget: LockScreenEntryPoint.Target,
        callback: LockScreenEntryPoint.Callback
    ): Node {
        // The when has no else branch, so adding a value to LockScreenEntryPoint.Target will not
        // compile until it is mapped here.
        val lockScreenNavTarget = when (navTarget) {
            LockScreenEntryPoint.Target.Setup -> LockScreenFlowNode.NavTarget.Setup
            LockScreenEntryPoint.Target.Settings -> LockScreenFlowNode.NavTarget.Settings
        }

        // The flow node reads its start target and callback from these plugins, so both must be in
        // the list.
        val plugins = listOf<Plugin>(
            LockScreenFlowNode.Inputs(lockScreenNavTarget),
            callback
        )
        // Look up the assisted factory registered for the flow node and build it.
        val nodeClass = LockScreenFlowNode::class
        // The map is keyed by node class, and a missing entry stops with this error instead of
        // returning a node.
        val nodeFactory = parentNode.bindings(NodeFactoriesBindings::class.java).nodeFactories()[nodeClass]
            ?: error("Cannot find NodeFactory for ${nodeClass.java.name}.")
        // A factory that is not an AssistedNodeFactory yields a null node, and the cast on return
        // then throws.
        val castedNodeFactory = nodeFactory as? AssistedNodeFactory<*>
        val node = castedNodeFactory?.create(buildContext, plugins)
        return node as LockScreenFlowNode
    }

    override fun pinUnlockIntent(context: Context): Intent {
        return PinUnlockActivity.newIntent(context)
    }
}
