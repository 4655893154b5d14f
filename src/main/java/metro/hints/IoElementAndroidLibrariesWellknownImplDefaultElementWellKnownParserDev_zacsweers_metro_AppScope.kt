/*
 * Records DefaultElementWellKnownParser under the scope named by the function, and HIDDEN
 * deprecation hides it from Kotlin callers entirely.
 */
package metro.hints

import io.element.android.libraries.wellknown.impl.DefaultElementWellKnownParser

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: DefaultElementWellKnownParser) {
  error("Never called")
}
