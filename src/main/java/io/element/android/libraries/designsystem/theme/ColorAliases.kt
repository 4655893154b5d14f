package io.element.android.libraries.designsystem.theme

import androidx.compose.ui.graphics.Color
import io.element.android.compound.tokens.TashabookBrandColors
import io.element.android.compound.tokens.generated.SemanticColors

/** The tint of the bubbles of one's own messages. */
val SemanticColors.messageFromMeBackground: Color
    get() = if (isLight) TashabookBrandColors.messageFromMeLight else TashabookBrandColors.messageFromMeDark
