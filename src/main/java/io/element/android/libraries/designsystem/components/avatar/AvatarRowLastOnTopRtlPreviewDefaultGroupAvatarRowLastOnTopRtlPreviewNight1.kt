/*
 * Registers AvatarRowLastOnTopRtlPreview as a Night entry in Default Group of the Showkase
 * browser, with one entry for each overlap ratio from OverlapRatioProvider, mapped through the
 * factory below.
 */
package io.element.android.libraries.designsystem.components.avatar

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import io.element.android.libraries.designsystem.components.avatar.internal.OverlapRatioProvider

internal val AvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewNight1:
    List<@JvmSuppressWildcards ShowkaseBrowserComponent>
  = OverlapRatioProvider().values.asSequence().mapIndexed(::createAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewNight1).toList()

private fun
    /**
     * __index is the position of overlapRatio among the provider's values, counting from 0; with
     * three ratios the keys end in _0, _1 and _2, which keeps them distinct even when two ratios
     * are equal.
     */
    createAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewNight1(__index: Int,
    overlapRatio: Float): ShowkaseBrowserComponent {
  return ShowkaseBrowserComponent(
      group = """Default Group""",
      componentName = """AvatarRowLastOnTopRtlPreview - Night""",
      componentKDoc = """""",
      component = { 
            AvatarRowLastOnTopRtlPreview(
              overlapRatio = overlapRatio
            )
          },
      isDefaultStyle = false,
      componentKey = """io.element.android.libraries.designsystem.components.avatar_AvatarRowLastOnTopRtlPreview_null_DefaultGroup_AvatarRowLastOnTopRtlPreview-Night_1_null_${__index}"""
      )
}
