/*
 * Draws an avatar as a sized, clipped box that shows the initial as a fallback, with an image
 * layered on top. AvatarData carries the size and derives the initial; the avatar type only picks
 * the shape.
 */
package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

enum class AvatarSize(val dp: Dp) {
    UserListItem(36.dp),
    ComposerAlert(32.dp),
}

sealed interface AvatarType {
    data object User : AvatarType
}

/**
 * A blank name falls back to the id, the leading @ is trimmed, and one letter is upper-cased. With
 * name null, the sample id gives I; with name Alice it gives A.
 */
data class AvatarData(
    val id: String,
    val name: String?,
    val url: String?,
    val size: AvatarSize,
) {
    /** The first letter of the name, or of the id when there is no name. */
    val initial: String
        get() = (name?.takeIf { it.isNotBlank() } ?: id).trimStart('@').take(1).uppercase()
}

fun anAvatarData(
    id: String = "@id_of_alice:server.org",
    name: String? = "Alice",
    url: String? = null,
    size: AvatarSize = AvatarSize.UserListItem,
) = AvatarData(id, name, url, size)

/** The picture at [AvatarData.url] over a circle with the initial, which shows until it loads. */
@Composable
fun Avatar(
    avatarData: AvatarData,
    avatarType: AvatarType,
    modifier: Modifier = Modifier,
) {
    val shape = when (avatarType) {
        AvatarType.User -> CircleShape
    }
    // Clipping comes before the background, so the fill is drawn round.
    Box(
        modifier = modifier.size(avatarData.size.dp).clip(shape).background(ElementTheme.colors.bgSubtlePrimary),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = avatarData.initial,
            color = ElementTheme.colors.textPrimaryOnSolidPrimary,
            style = TextStyle(fontSize = (avatarData.size.dp.value / 2).sp),
        )
        // The image draws after the text, so once loaded it covers the initial, and Crop fills the
        // whole circle.
        if (avatarData.url != null) {
            AsyncImage(model = avatarData.url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}
