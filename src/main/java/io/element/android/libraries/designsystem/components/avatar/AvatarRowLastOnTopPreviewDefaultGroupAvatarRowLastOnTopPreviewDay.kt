/*
 * Builds Showkase browser entries for the AvatarRowLastOnTopPreview composable, labelled Day in
 * Default Group, with one entry for each overlap ratio that OverlapRatioProvider supplies.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import io.element.android.libraries.designsystem.components.avatar.internal.OverlapRatioProvider

/**
 * Built when the property is first read: each provider value is paired with its zero-based
 * position and passed to the factory below, in the provider's order, so an empty provider gives an
 * empty list.
 */
internal val AvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewDay: List<@JvmSuppressWildcards ShowkaseBrowserComponent>
  = OverlapRatioProvider().values.asSequence().mapIndexed(::createAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewDay).toList()

private fun
    createAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewDay(__index: Int,
    overlapRatio: Float): ShowkaseBrowserComponent {
  return ShowkaseBrowserComponent(
      group = """Default Group""",
      componentName = """AvatarRowLastOnTopPreview - Day""",
      componentKDoc = """""",
      component = { 
            AvatarRowLastOnTopPreview(
              overlapRatio = overlapRatio
            )
          },
      isDefaultStyle = false,
      componentKey = """io.element.android.libraries.designsystem.components.avatar_AvatarRowLastOnTopPreview_null_DefaultGroup_AvatarRowLastOnTopPreview-Day_0_null_${__index}"""
      )
}
