/*
 * Builds the Showkase browser entries for the "Day" preview. It creates one component per
 * parameter from the provider.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

val ComposerAlertMoleculePreviewDefaultGroupComposerAlertMoleculePreviewDay : List<ShowkaseBrowserComponent> =
      ComposerAlertMoleculeParamsProvider().values.mapIndexed { index, previewParam ->
        ShowkaseBrowserComponent(
                componentKey = "io.element.android.libraries.designsystem.atomic.molecules_ComposerAlertMoleculePreview_null_DefaultGroup_ComposerAlertMoleculePreview-Day_0_null_$index",
                group = "Default Group",
                componentName = "ComposerAlertMoleculePreview - Day",
                componentKDoc = "",
                component =  { ComposerAlertMoleculePreview(previewParam) },
                isDefaultStyle = false,
        )
      }
      .toList()
