/*
 * Ties TimeModule to the scope named by the function, and HIDDEN deprecation stops Kotlin code
 * from referencing it.
 */
package metro.hints

import io.element.android.services.toolbox.impl.systemclock.TimeModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: TimeModule) {
  error("Never called")
}
