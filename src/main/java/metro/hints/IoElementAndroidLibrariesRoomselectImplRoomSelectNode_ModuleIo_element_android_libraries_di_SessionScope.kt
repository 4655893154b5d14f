/*
 * Records RoomSelectNode_Module under the scope named by the function, and it overloads same-named
 * functions here only by parameter type.
 */
package metro.hints

import io.element.android.libraries.roomselect.impl.RoomSelectNode_Module

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun io_element_android_libraries_di_SessionScope(contributed: RoomSelectNode_Module) {
  error("Never called")
}
