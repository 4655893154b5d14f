/*
 * Records TroubleshootNotificationsNode_Module under the scope in the function name, and its
 * parameter type alone tells it apart from other same-named overloads in this package.
 */
package metro.hints

import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsNode_Module

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun io_element_android_libraries_di_SessionScope(contributed: TroubleshootNotificationsNode_Module) {
  error("Never called")
}
