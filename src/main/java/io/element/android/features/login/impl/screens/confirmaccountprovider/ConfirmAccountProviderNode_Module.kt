/*
 * Registers ConfirmAccountProviderNode_AssistedFactory in the app-scope map of
 * AssistedNodeFactory, keyed by the ConfirmAccountProviderNode class, so a lookup of a node
 * factory by that class finds this one. With Binds, the graph uses the parameter itself as the
 * result. The function body is never meant to run, and error throws if it is invoked.
 */
package io.element.android.features.login.impl.screens.confirmaccountprovider

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import kotlin.DeprecationLevel

@BindingContainer
@ContributesTo(AppScope::class)
@Origin(ConfirmAccountProviderNode::class)
public interface ConfirmAccountProviderNode_Module {
    @Binds
    @IntoMap
    @NodeKey(ConfirmAccountProviderNode::class)
    public fun bindConfirmAccountProviderNodeFactory(factory: ConfirmAccountProviderNode_AssistedFactory): AssistedNodeFactory<*> =
        error("Never called")

    /**
     * A hidden mirror that repeats the same Binds, IntoMap and NodeKey binding along with metadata
     * for its callable. The HIDDEN level and the private constructor keep source code from calling
     * or instantiating it.
     */
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
    public abstract class BindsMirror private constructor() {
        @Binds
        @IntoMap
        @CallableMetadata(
            callableName = "bindConfirmAccountProviderNodeFactory",
            propertyName = "",
            startOffset = 652,
            endOffset = 770,
        )
        @NodeKey(ConfirmAccountProviderNode::class)
        public fun bindConfirmAccountProviderNodeFactory88187666_intomap(
            factory: ConfirmAccountProviderNode_AssistedFactory,
        ): AssistedNodeFactory<*> {
            error("Never called")
        }
    }
}
