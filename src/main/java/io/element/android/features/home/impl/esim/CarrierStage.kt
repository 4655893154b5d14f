package io.element.android.features.home.impl.esim

/** Stages shown while an eSIM install runs. `label` is the text shown to the user. */
enum class CarrierStage(val label: String) {
    /**
     * Declaration order is the display order the controller steps through.
     */
    Reaching("Reaching the carrier…"),
    WritingKeys("Writing your keys…"),
    RaisingLine("Raising the line…"),
}
