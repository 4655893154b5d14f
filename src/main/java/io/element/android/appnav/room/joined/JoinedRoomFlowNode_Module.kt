/*
 * Contributes a binding within SessionScope that puts JoinedRoomFlowNode_AssistedFactory into the
 * map of AssistedNodeFactory entries keyed by node class, under the JoinedRoomFlowNode key, so a
 * node lookup by that class reaches this factory.
 */
package io.element.android.appnav.room.joined

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope
import kotlin.DeprecationLevel

@BindingContainer
@ContributesTo(scope = SessionScope::class)
@Origin(value = JoinedRoomFlowNode::class)
public interface JoinedRoomFlowNode_Module {
  /**
   * DeprecationLevel.HIDDEN keeps this class out of reach of Kotlin callers; its one function
   * repeats the map binding below and carries CallableMetadata naming
   * bindJoinedRoomFlowNodeFactory.
   */
  @Deprecated(message = """This synthesized declaration should not be used directly""", level = DeprecationLevel . HIDDEN)
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @CallableMetadata(callableName = "bindJoinedRoomFlowNodeFactory", startOffset = 614, endOffset = 716, propertyName = "")
    @NodeKey(value = JoinedRoomFlowNode::class)
    public fun bindJoinedRoomFlowNodeFactory2006902161_intomap(factory: JoinedRoomFlowNode_AssistedFactory): AssistedNodeFactory<*> =
        error("Never called")
  }

  /**
   * The annotations and signature carry the binding; the body throws IllegalStateException if it
   * is ever called.
   */
  @Binds
  @IntoMap
  @NodeKey(value = JoinedRoomFlowNode::class)
  public fun bindJoinedRoomFlowNodeFactory(factory: JoinedRoomFlowNode_AssistedFactory): AssistedNodeFactory<*> =
      error("Never called")
}
