/*
 * Links PushHistoryNode_Module to the scope named by the function, and HIDDEN deprecation keeps
 * Kotlin code from resolving any call to it.
 */
package metro.hints

import io.element.android.libraries.troubleshoot.impl.history.PushHistoryNode_Module

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun io_element_android_libraries_di_SessionScope(contributed: PushHistoryNode_Module) {
  error("Never called")
}
