/*
 * Creates the Showkase browser's Day entries in Default Group for AvatarRowRtlPreview, one for
 * each overlap ratio from OverlapRatioProvider, numbered by their position.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import io.element.android.libraries.designsystem.components.avatar.internal.OverlapRatioProvider

/**
 * mapIndexed passes the position first and the ratio second, which matches the factory's parameter
 * order.
 */
internal val AvatarRowRtlPreviewDefaultGroupAvatarRowRtlPreviewDay:
    List<@JvmSuppressWildcards ShowkaseBrowserComponent>
  = OverlapRatioProvider().values.asSequence().mapIndexed(::createAvatarRowRtlPreviewDefaultGroupAvatarRowRtlPreviewDay).toList()

private fun
    createAvatarRowRtlPreviewDefaultGroupAvatarRowRtlPreviewDay(__index: Int,
    overlapRatio: Float): ShowkaseBrowserComponent {
  // The ratio is captured in the lambda, so each entry always renders AvatarRowRtlPreview with the
  // ratio it was built from.
  return ShowkaseBrowserComponent(
      group = """Default Group""",
      componentName = """AvatarRowRtlPreview - Day""",
      componentKDoc = """""",
      component = { 
            AvatarRowRtlPreview(
              overlapRatio = overlapRatio
            )
          },
      isDefaultStyle = false,
      componentKey = """io.element.android.libraries.designsystem.components.avatar_AvatarRowRtlPreview_null_DefaultGroup_AvatarRowRtlPreview-Day_0_null_${__index}"""
      )
}
