/*
 * Ties SentryModule to the scope named by the function, and this overload differs from the others
 * here only in its parameter type.
 */
package metro.hints

import io.element.android.services.analyticsproviders.sentry.di.SentryModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: SentryModule) {
  error("Never called")
}
