/*
 * Builds a rounded-rectangle outline whose top-end corner is cut by a straight chamfer instead of
 * an arc. createOutline clamps the radius and chamfer sizes to the given size, traces the
 * left-to-right path, and mirrors it for right-to-left layouts. Equality depends only on the two
 * Dp parameters.
 */
package io.element.android.libraries.designsystem.theme

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * Asymmetric chamfered rounded-rect shape used by live Tashabook tab.
 *
 * LTR: the other three corners are rounded; the top-END corner is replaced by a chamfer
 * line whose horizontal extent is tan(30deg) * chamferDepth.
 *
 * RTL: same shape horizontally mirrored (top-START chamfered).
 */
class TashabookChamferShape(
    private val cornerRadius: Dp = 16.dp,
    private val chamferDepth: Dp = 26.dp,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // Clamping keeps arcs and chamfer inside the bounds. For example, at 100x40 px and density
        // 1, r stays 16 (max 20), depth 26 drops to 24 (40 - 16), and dx ≈ 0.577 * 24 ≈ 13.9.
        val maxCornerRadius = minOf(size.width, size.height) / 2f
        val r = with(density) { cornerRadius.toPx() }.coerceIn(0f, maxCornerRadius)
        val depth = with(density) { chamferDepth.toPx() }.coerceIn(0f, size.height - r)
        val dx = (TAN_30 * depth).coerceIn(0f, size.width - r)

        val ltrPath = buildTopEndChamfer(size, r, dx, depth)
        val path = if (layoutDirection == LayoutDirection.Rtl) {
            ltrPath.mirroredHorizontally(size.width)
        } else {
            ltrPath
        }
        return Outline.Generic(path)
    }

    /**
     * Traces clockwise in screen coordinates from the end of the top-start arc; the top-end corner
     * gets a straight segment and the other three corners get arcs of radius r.
     */
    private fun buildTopEndChamfer(size: Size, r: Float, dx: Float, depth: Float): Path {
        val w = size.width
        val h = size.height
        return Path().apply {
            moveTo(r, 0f)
            lineTo(w - dx, 0f)
            lineTo(w, depth)
            lineTo(w, h - r)
            // Starting at 0° and sweeping 90° runs from the right edge down to the bottom edge,
            // because y grows downward.
            arcTo(Rect(w - 2f * r, h - 2f * r, w, h), 0f, 90f, false)
            lineTo(r, h)
            arcTo(Rect(0f, h - 2f * r, 2f * r, h), 90f, 90f, false)
            lineTo(0f, r)
            arcTo(Rect(0f, 0f, 2f * r, 2f * r), 180f, 90f, false)
            close()
        }
    }

    private fun Path.mirroredHorizontally(width: Float): Path {
        val mirrored = Path().apply { addPath(this@mirroredHorizontally) }
        // The combined transform maps x to width - x, so x = 0 lands on the right edge while y is
        // unchanged.
        val matrix = Matrix().apply {
            translate(x = width)
            scale(x = -1f)
        }
        mirrored.transform(matrix)
        return mirrored
    }

    /**
     * Equal parameters give equal shapes, so recomposition can recognise an unchanged shape.
     */
    override fun equals(other: Any?): Boolean =
        other is TashabookChamferShape &&
            other.cornerRadius == cornerRadius &&
            other.chamferDepth == chamferDepth

    override fun hashCode(): Int = 31 * cornerRadius.hashCode() + chamferDepth.hashCode()

    private companion object {
        private val TAN_30: Float = Math.tan(Math.toRadians(30.0)).toFloat()
    }
}
