/*
 * Turns each overlap ratio from OverlapRatioProvider into a Showkase browser entry for
 * AvatarRowPreview, labelled Day in Default Group, through the indexed factory below.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import io.element.android.libraries.designsystem.components.avatar.internal.OverlapRatioProvider

/**
 * The provider is created and read once, when this property is first accessed, so an exception it
 * throws surfaces at that point, and an empty value list gives no entries.
 */
internal val AvatarRowPreviewDefaultGroupAvatarRowPreviewDay: List<@JvmSuppressWildcards
    ShowkaseBrowserComponent>
  = OverlapRatioProvider().values.asSequence().mapIndexed(::createAvatarRowPreviewDefaultGroupAvatarRowPreviewDay).toList()

private fun
    createAvatarRowPreviewDefaultGroupAvatarRowPreviewDay(__index: Int, overlapRatio: Float):
    ShowkaseBrowserComponent {
  return ShowkaseBrowserComponent(
      group = """Default Group""",
      componentName = """AvatarRowPreview - Day""",
      componentKDoc = """""",
      component = { 
            AvatarRowPreview(
              overlapRatio = overlapRatio
            )
          },
      isDefaultStyle = false,
      componentKey = """io.element.android.libraries.designsystem.components.avatar_AvatarRowPreview_null_DefaultGroup_AvatarRowPreview-Day_0_null_${__index}"""
      )
}
