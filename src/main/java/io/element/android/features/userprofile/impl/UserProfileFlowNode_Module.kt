/*
 * Adds UserProfileFlowNode_AssistedFactory to the session-scoped graph as one entry in a map from
 * node key to AssistedNodeFactory<*>, keyed by the UserProfileFlowNode class. Code holding that
 * map can find this factory by node class and call create with a build context and plugins.
 * BindsMirror repeats the same binding and its annotations in a class that cannot be instantiated
 * or named from source.
 */
package io.element.android.features.userprofile.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@BindingContainer
@ContributesTo(SessionScope::class)
@Origin(
    value = UserProfileFlowNode::class,
)
interface UserProfileFlowNode_Module {
    // Binding declaration only; the DI compiler wires it, so the body never runs.
    @Binds
    @IntoMap
    @NodeKey(UserProfileFlowNode::class)
    public fun bindUserProfileFlowNodeFactory(factory: UserProfileFlowNode_AssistedFactory): AssistedNodeFactory<*> {
        // A direct call would throw IllegalStateException with the message "Never called".
        error("Never called")
    }

    /**
     * The HIDDEN level makes this class invisible to Kotlin source, so no code can refer to it by
     * name.
     */
    @Deprecated(
        level = DeprecationLevel.HIDDEN,
        message = "This synthesized declaration should not be used directly",
    )
    public abstract class BindsMirror private constructor() {
        /**
         * The metadata names bindUserProfileFlowNodeFactory as the method this one mirrors, and
         * the binding annotations below match the ones on that method.
         */
        @CallableMetadata(callableName = "bindUserProfileFlowNodeFactory", endOffset = 730, propertyName = "", startOffset = 626)
        @Binds
        @IntoMap
        @NodeKey(UserProfileFlowNode::class)
        public fun bindUserProfileFlowNodeFactory3798164182_intomap(factory: UserProfileFlowNode_AssistedFactory): AssistedNodeFactory<*> {
            error("Never called")
        }
    }
}
