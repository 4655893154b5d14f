/*
 * Contract for holding call audio focus and switching call audio routing.
 */
package io.element.android.features.car.impl.audio

interface CarAudioRouter {

    fun requestCallAudioFocus(): Boolean

    fun abandonCallAudioFocus()

    fun setCarRoute(enabled: Boolean)

    fun hasFocus(): Boolean
}
