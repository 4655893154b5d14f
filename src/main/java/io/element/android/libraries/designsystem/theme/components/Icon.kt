/*
 * Icons take the surrounding content colour as their tint by default, drawn from an ImageVector or
 * a drawable resource. The file also holds the icon source type that list rows use.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.annotation.DrawableRes
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

/**
 * The drawable is loaded through painterResource, so resourceId has to name a drawable that
 * Compose can load.
 */
@Composable
fun Icon(
    @DrawableRes resourceId: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = androidx.compose.material3.Icon(painterResource(resourceId), contentDescription, modifier, tint)

/** Where a list row's icon comes from. */
sealed interface IconSource {
    // It is the only kind of source. ListItemContent.View matches on it in a when expression with
    // no else branch, so any new kind must also be handled there or the code stops compiling.
    data class Vector(val vector: ImageVector) : IconSource
}
