/*
 * Links NtfyConnectionTest to the scope in the function name, and the body's error() throws
 * IllegalStateException if it is ever invoked.
 */
package metro.hints

import io.element.android.libraries.pushproviders.ntfy.troubleshoot.NtfyConnectionTest

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun io_element_android_libraries_di_SessionScope(contributed: NtfyConnectionTest) {
  error("Never called")
}
