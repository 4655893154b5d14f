package io.element.android.libraries.pushproviders.ntfy

import kotlinx.serialization.Serializable

/** One device of a Matrix push-gateway notification; no field of it is read. */
@Serializable
class PushDataNtfyDevice
