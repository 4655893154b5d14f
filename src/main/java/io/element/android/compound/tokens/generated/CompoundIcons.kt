/*
 * Gives composables the Compound icons as ImageVectors, one accessor per icon, each loading a
 * vector drawable by resource id. Every accessor except Apps reads the compound module's R; Apps
 * reads the design system's R. Because every icon is a resource reference, a renamed or removed
 * drawable fails the build rather than the screen.
 */
package io.element.android.compound.tokens.generated

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import io.element.android.compound.R

/** The Compound icons the screens use, read from their `ic_compound_*` vector drawables. */
object CompoundIcons {
    // The compound R has no ic_compound_apps, so its drawable lies in the design system's resources.
    @Composable fun Apps(): ImageVector = ImageVector.vectorResource(io.element.android.libraries.designsystem.R.drawable.ic_compound_apps)
    /**
     * Accessors call ImageVector.vectorResource, a composable, so they can be called only from
     * composition.
     */
    @Composable fun ArrowDown(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_arrow_down)
    @Composable fun ArrowLeft(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_arrow_left)
    @Composable fun ArrowUp(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_arrow_up)
    @Composable fun Attachment(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_attachment)
    @Composable fun Chat(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_chat)
    /**
     * Solid variants load their own drawables; they are not tinted copies of the outline icons.
     */
    @Composable fun ChatSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_chat_solid)
    @Composable fun Check(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_check)
    @Composable fun ChevronDown(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_chevron_down)
    @Composable fun ChevronLeft(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_chevron_left)
    @Composable fun ChevronRight(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_chevron_right)
    @Composable fun ChevronUp(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_chevron_up)
    /**
     * The drawable name is the icon name in snake case after the ic_compound_ prefix, which is how
     * a new icon should be added here.
     */
    @Composable fun Close(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_close)
    @Composable fun Devices(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_devices)
    @Composable fun Email(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_email)
    @Composable fun Error(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_error)
    @Composable fun Favourite(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_favourite)
    @Composable fun FavouriteSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_favourite_solid)
    @Composable fun Filter(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_filter)
    @Composable fun Image(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_image)
    @Composable fun LockSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid)
    /**
     * The microphone icons come only as solid on and off drawables.
     */
    @Composable fun MicOffSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_mic_off_solid)
    @Composable fun MicOnSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_mic_on_solid)
    @Composable fun OverflowVertical(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_overflow_vertical)
    @Composable fun Pause(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_pause)
    @Composable fun Play(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_play)
    @Composable fun Send(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_send)
    @Composable fun SendSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_send_solid)
    @Composable fun ShareScreen(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_share_screen)
    /**
     * HomeView's settings button shows this icon.
     */
    @Composable fun UserProfile(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_user_profile)
    @Composable fun UserProfileSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_user_profile_solid)
    /**
     * Three video call drawables exist: outline, solid and solid off.
     */
    @Composable fun VideoCall(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_video_call)
    @Composable fun VideoCallOffSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_video_call_off_solid)
    @Composable fun VideoCallSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_video_call_solid)
}
