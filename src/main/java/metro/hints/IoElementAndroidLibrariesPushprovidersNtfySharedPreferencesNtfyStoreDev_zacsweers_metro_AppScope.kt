/*
 * Ties SharedPreferencesNtfyStore to the scope named by the function, and HIDDEN deprecation keeps
 * Kotlin source from calling it.
 */
package metro.hints

import io.element.android.libraries.pushproviders.ntfy.SharedPreferencesNtfyStore

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: SharedPreferencesNtfyStore) {
  error("Never called")
}
