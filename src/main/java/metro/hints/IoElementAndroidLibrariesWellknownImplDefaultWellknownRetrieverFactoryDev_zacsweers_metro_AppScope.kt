/*
 * Records DefaultWellknownRetriever.Factory under the scope in the function name, and the function
 * never returns because error() always throws.
 */
package metro.hints

import io.element.android.libraries.wellknown.impl.DefaultWellknownRetriever

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: DefaultWellknownRetriever.Factory) {
  error("Never called")
}
