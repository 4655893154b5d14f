/*
 * Supplies the Showkase browser with Day entries for AvatarRowLastOnTopRtlPreview in Default
 * Group, one for each overlap ratio that OverlapRatioProvider returns, kept in that order.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import io.element.android.libraries.designsystem.components.avatar.internal.OverlapRatioProvider

/**
 * toList drains the sequence at once, so every entry exists as soon as this property is
 * initialised, even though no composable has run yet.
 */
internal val AvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewDay:
    List<@JvmSuppressWildcards ShowkaseBrowserComponent>
  = OverlapRatioProvider().values.asSequence().mapIndexed(::createAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewDay).toList()

private fun
    createAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewDay(__index: Int,
    overlapRatio: Float): ShowkaseBrowserComponent {
  // The lambda only captures overlapRatio, and AvatarRowLastOnTopRtlPreview is composed later,
  // when the browser shows this entry.
  return ShowkaseBrowserComponent(
      group = """Default Group""",
      componentName = """AvatarRowLastOnTopRtlPreview - Day""",
      componentKDoc = """""",
      component = { 
            AvatarRowLastOnTopRtlPreview(
              overlapRatio = overlapRatio
            )
          },
      isDefaultStyle = false,
      componentKey = """io.element.android.libraries.designsystem.components.avatar_AvatarRowLastOnTopRtlPreview_null_DefaultGroup_AvatarRowLastOnTopRtlPreview-Day_0_null_${__index}"""
      )
}
