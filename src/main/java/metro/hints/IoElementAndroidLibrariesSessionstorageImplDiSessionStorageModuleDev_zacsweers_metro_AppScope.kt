/*
 * Ties SessionStorageModule to the scope named by the function, and its only statement throws, so
 * the function never returns normally.
 */
package metro.hints

import io.element.android.libraries.sessionstorage.impl.di.SessionStorageModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: SessionStorageModule) {
  error("Never called")
}
