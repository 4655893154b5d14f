/*
 * Links SessionWellknownModule to the scope named by the function, and the only thing telling this
 * overload apart is its parameter type.
 */
package metro.hints

import io.element.android.libraries.wellknown.impl.SessionWellknownModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun io_element_android_libraries_di_SessionScope(contributed: SessionWellknownModule) {
  error("Never called")
}
