/*
 * Ties DefaultWellKnownStore.Factory to the scope named by the function, and a nested type here
 * serves as the overload's parameter.
 */
package metro.hints

import io.element.android.libraries.wellknown.impl.DefaultWellKnownStore

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: DefaultWellKnownStore.Factory) {
  error("Never called")
}
