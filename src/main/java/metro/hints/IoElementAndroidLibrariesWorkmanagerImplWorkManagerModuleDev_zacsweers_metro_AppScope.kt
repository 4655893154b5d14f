/*
 * Ties WorkManagerModule to the scope named by the function, and any call ends in
 * IllegalStateException from error().
 */
package metro.hints

import io.element.android.libraries.workmanager.impl.WorkManagerModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun dev_zacsweers_metro_AppScope(contributed: WorkManagerModule) {
  error("Never called")
}
