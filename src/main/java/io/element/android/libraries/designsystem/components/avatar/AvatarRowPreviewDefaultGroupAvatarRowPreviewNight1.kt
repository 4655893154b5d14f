/*
 * Exposes AvatarRowPreview to the Showkase browser as a Night entry in Default Group, with one
 * entry for each overlap ratio that OverlapRatioProvider yields, in the same order.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import io.element.android.libraries.designsystem.components.avatar.internal.OverlapRatioProvider

internal val AvatarRowPreviewDefaultGroupAvatarRowPreviewNight1: List<@JvmSuppressWildcards
    ShowkaseBrowserComponent>
  = OverlapRatioProvider().values.asSequence().mapIndexed(::createAvatarRowPreviewDefaultGroupAvatarRowPreviewNight1).toList()

private fun
    createAvatarRowPreviewDefaultGroupAvatarRowPreviewNight1(__index: Int, overlapRatio: Float):
    ShowkaseBrowserComponent {
  // Apart from the name and the Night_1 segment of the key, this entry is built like the Day one,
  // and the trailing index keeps each ratio's key unique within this list.
  return ShowkaseBrowserComponent(
      group = """Default Group""",
      componentName = """AvatarRowPreview - Night""",
      componentKDoc = """""",
      component = { 
            AvatarRowPreview(
              overlapRatio = overlapRatio
            )
          },
      isDefaultStyle = false,
      componentKey = """io.element.android.libraries.designsystem.components.avatar_AvatarRowPreview_null_DefaultGroup_AvatarRowPreview-Night_1_null_${__index}"""
      )
}
