/*
 * Holds the inputs for one composer alert preview: alert level, optional avatar and icon flag.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import io.element.android.libraries.designsystem.components.avatar.AvatarData

data class ComposerAlertMoleculeParams(
    val level: ComposerAlertLevel,
    val avatar: AvatarData? = null,
    val showIcon: Boolean = false,
)
