/*
 * Supplies PushHistoryNode instances to code that only knows AssistedNodeFactory: callers pass a
 * BuildContext and plugin list, Impl forwards both unchanged to PushHistoryNode.MetroFactory, and
 * the companion wraps one Impl in a Provider that returns that same instance each time.
 */
package io.element.android.libraries.troubleshoot.impl.history

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(
    value = PushHistoryNode::class,
)
public interface PushHistoryNode_AssistedFactory : AssistedNodeFactory<PushHistoryNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): PushHistoryNode

  /**
   * The private constructor means instances come only through the companion create.
   */
  public class Impl private constructor(
      private val delegateFactory: PushHistoryNode.MetroFactory,
  ) : PushHistoryNode_AssistedFactory {
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): PushHistoryNode =
        delegateFactory.invoke(buildContext, plugins)

    public companion object {
      @JvmStatic
      public fun create(delegateFactory: PushHistoryNode.MetroFactory): Provider<PushHistoryNode_AssistedFactory> =
          InstanceFactory(Impl(delegateFactory))
    }
  }
}
