package io.element.android.features.call.api

interface ElementCallEntryPoint {
    /** Starts an outgoing call in the room of [callData]. */
    fun startCall(callData: CallData)
}
