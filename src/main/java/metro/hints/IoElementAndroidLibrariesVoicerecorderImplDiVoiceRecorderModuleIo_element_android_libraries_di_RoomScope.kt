/*
 * Ties VoiceRecorderModule to the scope named by the function, and the body exists only to throw
 * IllegalStateException if called.
 */
package metro.hints

import io.element.android.libraries.voicerecorder.impl.di.VoiceRecorderModule

@Deprecated(
  message = "This synthesized declaration should not be used directly",
  level = DeprecationLevel.HIDDEN,
)
public fun io_element_android_libraries_di_RoomScope(contributed: VoiceRecorderModule) {
  error("Never called")
}
