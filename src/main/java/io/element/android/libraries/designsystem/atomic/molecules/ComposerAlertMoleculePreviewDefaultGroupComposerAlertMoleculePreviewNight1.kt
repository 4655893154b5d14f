/*
 * Builds the Showkase browser entries for the "Night" preview. There is one component per
 * parameter from the provider.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

val ComposerAlertMoleculePreviewDefaultGroupComposerAlertMoleculePreviewNight1 : List<ShowkaseBrowserComponent> =
      ComposerAlertMoleculeParamsProvider().values.mapIndexed { index, previewParam ->
        ShowkaseBrowserComponent(
                componentKey = "io.element.android.libraries.designsystem.atomic.molecules_ComposerAlertMoleculePreview_null_DefaultGroup_ComposerAlertMoleculePreview-Night_1_null_$index",
                group = "Default Group",
                componentName = "ComposerAlertMoleculePreview - Night",
                componentKDoc = "",
                component =  { ComposerAlertMoleculePreview(previewParam) },
                isDefaultStyle = false,
        )
      }
      .toList()
