package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.runtime.Composable

/**
 * Holds the shared composable lambda rendering the night variant of the members count molecule preview.
 */
object ComposableSingletonsMembersCountMoleculePreviewDefaultGroupMembersCountMoleculePreviewNight1 {
    /**
     * Kept in an object so every caller reuses one lambda instance.
     */
    internal val `lambda$-111197869`: @Composable () -> Unit = {
        MembersCountMoleculePreview()
    }
}
