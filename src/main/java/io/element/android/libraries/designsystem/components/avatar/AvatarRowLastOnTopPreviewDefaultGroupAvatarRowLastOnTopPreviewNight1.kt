/*
 * Lists AvatarRowLastOnTopPreview in the Showkase browser as its Night variant under Default
 * Group, with one entry for each overlap ratio from OverlapRatioProvider, in the provider's order.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import io.element.android.libraries.designsystem.components.avatar.internal.OverlapRatioProvider

internal val AvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewNight1: List<@JvmSuppressWildcards ShowkaseBrowserComponent>
  = OverlapRatioProvider().values.asSequence().mapIndexed(::createAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewNight1).toList()

private fun
    createAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewNight1(__index: Int,
    overlapRatio: Float): ShowkaseBrowserComponent {
  // The composable lambda matches the Day entry's, and only the name and key differ; the key ends
  // with the index, so two equal ratios at positions 0 and 1 still get keys ending in _0 and _1.
  return ShowkaseBrowserComponent(
      group = """Default Group""",
      componentName = """AvatarRowLastOnTopPreview - Night""",
      componentKDoc = """""",
      component = { 
            AvatarRowLastOnTopPreview(
              overlapRatio = overlapRatio
            )
          },
      isDefaultStyle = false,
      componentKey = """io.element.android.libraries.designsystem.components.avatar_AvatarRowLastOnTopPreview_null_DefaultGroup_AvatarRowLastOnTopPreview-Night_1_null_${__index}"""
      )
}
