/*
 * Records AppModule under the scope named by the function, and error() makes every call throw
 * IllegalStateException.
 */
package metro.hints

import io.element.android.x.di.AppModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: AppModule) {
  error("Never called")
}
