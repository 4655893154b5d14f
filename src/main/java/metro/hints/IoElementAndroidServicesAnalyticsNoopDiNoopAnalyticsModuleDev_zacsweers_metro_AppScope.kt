/*
 * Records NoopAnalyticsModule under the scope named by the function, and HIDDEN deprecation blocks
 * any call from Kotlin source.
 */
package metro.hints

import io.element.android.services.analytics.noop.di.NoopAnalyticsModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: NoopAnalyticsModule) {
  error("Never called")
}
