/*
 * Records AppNavStateModule under the scope in the function name, and its body throws at once if
 * it is ever reached.
 */
package metro.hints

import io.element.android.services.appnavstate.impl.di.AppNavStateModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: AppNavStateModule) {
  error("Never called")
}
