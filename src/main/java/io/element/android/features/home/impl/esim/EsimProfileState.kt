package io.element.android.features.home.impl.esim

/** Where a profile sits in the Activate flow. */
enum class EsimProfileState {
    /** Available to activate, not yet installed on this device. */
    NotInstalled,

    /** An install is in flight. */
    Installing,

    /** Installed and active. */
    Active,

    /** Installed but suspended. */
    Suspended,

    /** Expired. */
    Expired,
}
