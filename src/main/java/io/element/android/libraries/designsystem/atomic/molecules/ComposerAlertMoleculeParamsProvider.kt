/*
 * Supplies Compose preview parameters for the composer alert molecule. Each alert level is crossed
 * with three variants: plain, with avatar, and with icon.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import io.element.android.libraries.designsystem.components.avatar.anAvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize

class ComposerAlertMoleculeParamsProvider : PreviewParameterProvider<ComposerAlertMoleculeParams> {
    /**
     * The order of this sequence sets the order of the generated previews.
     */
    private val allLevels = sequenceOf(
        ComposerAlertLevel.Info,
        ComposerAlertLevel.Critical,
    )
    /**
     * The getter rebuilds the sequence on every read. With 2 levels × 3 variants it yields 6
     * params in this order: Info plain, Info avatar, Info icon, Critical plain, Critical avatar,
     * Critical icon.
     */
    override val values: Sequence<ComposerAlertMoleculeParams>
        get() = allLevels.flatMap {
            sequenceOf(
                ComposerAlertMoleculeParams(
                    level = it,
                ),
                ComposerAlertMoleculeParams(
                    level = it,
                    avatar = anAvatarData(size = AvatarSize.ComposerAlert)
                ),
                ComposerAlertMoleculeParams(
                    level = it,
                    showIcon = true,
                ),
            )
        }
}
