package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeEffectScope
import dev.chrisbanes.haze.HazeProgressive
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import io.element.android.compound.tokens.TashabookBrandColors
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

private val DefaultGlassTint = Color.Black.copy(alpha = 0.3f)

/**
 * Tashabook glass surface. Backdrop-blurs content behind itself using haze; falls back to a flat
 * translucent fill when no [HazeState] is available (e.g., in previews).
 *
 * The blur radius (24dp) and translucent-tint recipe are defined here.
 *
 * @param hazeState shared haze state from the backdrop container, or null to render a flat surface.
 * @param shape clipping shape; defaults to a rounded rect.
 * @param progressive optional progressive isolation.
 * @param tint translucent background tint inside the blur region; defaults to a dark translucent wash.
 */
@Composable
fun GlassSurface(
    hazeState: HazeState?,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(20.dp),
    progressive: HazeProgressive? = null,
    tint: Color = DefaultGlassTint,
    content: @Composable BoxScope.() -> Unit,
) {
    // Clip first so that both the blur and the flat fallback fill stay inside the shape's corners.
    val clipped = modifier.clip(shape)
    val styled = if (hazeState != null) {
        val style = mediaGlassStyle(tint)
        // Keyed on progressive so the block lambda keeps the same instance across recompositions
        // and is only rebuilt when progressive changes. A null value clears any progressive
        // setting on the effect scope.
        val applyProgressive = remember(progressive) {
            { scope: HazeEffectScope -> scope.progressive = progressive }
        }
        clipped.hazeEffect(state = hazeState, style = style, block = applyProgressive)
    } else {
        // Without a haze state there is no blur, so the same tint is drawn as a plain fill.
        clipped.background(tint)
    }
    Box(modifier = styled, content = content)
}

/**
 * A transparent background colour leaves the tint as the only fill over the blur. A noise factor
 * of 0 means no grain is added.
 */
private fun mediaGlassStyle(tint: Color): HazeStyle = HazeStyle(
    backgroundColor = Color.Transparent,
    tints = listOf(HazeTint(tint)),
    blurRadius = 24.dp,
    noiseFactor = 0f,
)

@PreviewsDayNight
@Composable
internal fun GlassSurfacePreview(
    @PreviewParameter(GlassSurfacePreviewProvider::class) withHaze: Boolean,
) = ElementPreview {
    val hazeState = rememberHazeState()
    val backdropBrush = Brush.verticalGradient(
        colors = listOf(
            TashabookBrandColors.brandTeal,
            TashabookBrandColors.canvasDark,
            TashabookBrandColors.brandSand,
        ),
    )
    Box(
        modifier = Modifier
            .background(brush = backdropBrush)
            .let { if (withHaze) it.hazeSource(hazeState) else it }
            .padding(48.dp),
    ) {
        GlassSurface(
            hazeState = if (withHaze) hazeState else null,
        ) { Text("Glass surface") }
    }
}
