/*
 * Declares one public class whose members are all parameterless methods with empty bodies, so
 * calling any of them does no work and returns Unit; what the class carries lies only in its
 * method names. There are no fields and no shared state, so no call depends on another and the
 * methods may be called in any order, repeatedly, or not at all. Every name begins with the same
 * lowercase prefix, ioelementandroidlibrariesdesignsystem, followed by further lowercase segments
 * and then a mixed-case part, and most names come in adjacent pairs that differ only in a final
 * Day or Night1. Because no method takes parameters, two entries cannot be told apart by
 * signature, so each name must stay unique within the class or the file fails to compile.
 */
package com.airbnb.android.showkase

/**
 * Final by Kotlin's default, since it is not marked open, and built only through its implicit
 * no-argument constructor. No member reads or writes instance data, so any instance behaves
 * exactly like any other. The lowercase segments after the shared prefix are not limited to the
 * atomicatoms in the class name: runs for molecules, pages, background, components, icons,
 * modifiers, ruler, text and theme all follow in this same class, and only the names differ
 * between them.
 */
public class ShowkaseMetadata_io_element_android_libraries_designsystem_atomic_atoms {
  /**
   * Sets the shape every method below repeats: public, no parameters, Unit result, empty body. A
   * call has no side effect, so a caller sees nothing but the Unit return; changing a name changes
   * only the public surface that callers refer to by that exact identifier.
   */
  public fun ioelementandroidlibrariesdesignsystematomicatomsRoomPreviewAliasAtomPreviewDefaultGroupRoomPreviewAliasAtomPreviewDay() {}

  /**
   * Partner of the entry above, identical up to the last word, where Day gives way to Night1.
   * Nothing in the class ties the two halves together, so renaming or removing one leaves the
   * other in place; keeping both in step is a matter of keeping the names consistent.
   */
  public fun ioelementandroidlibrariesdesignsystematomicatomsRoomPreviewAliasAtomPreviewDefaultGroupRoomPreviewAliasAtomPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsUnreadIndicatorAtomPreviewDefaultGroupUnreadIndicatorAtomPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsUnreadIndicatorAtomPreviewDefaultGroupUnreadIndicatorAtomPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNegativePreviewDefaultGroupMatrixBadgeAtomNegativePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNegativePreviewDefaultGroupMatrixBadgeAtomNegativePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralPreviewDefaultGroupMatrixBadgeAtomNeutralPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralPreviewDefaultGroupMatrixBadgeAtomNeutralPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralWrappingPreviewDefaultGroupMatrixBadgeAtomNeutralWrappingPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralWrappingPreviewDefaultGroupMatrixBadgeAtomNeutralWrappingPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomPositivePreviewDefaultGroupMatrixBadgeAtomPositivePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomPositivePreviewDefaultGroupMatrixBadgeAtomPositivePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsCounterAtomPreviewDefaultGroupCounterAtomPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsCounterAtomPreviewDefaultGroupCounterAtomPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsRedIndicatorAtomPreviewDefaultGroupRedIndicatorAtomPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsRedIndicatorAtomPreviewDefaultGroupRedIndicatorAtomPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsSelectedIndicatorAtomPreviewDefaultGroupSelectedIndicatorAtomPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsSelectedIndicatorAtomPreviewDefaultGroupSelectedIndicatorAtomPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsBetaLabelPreviewDefaultGroupBetaLabelPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsBetaLabelPreviewDefaultGroupBetaLabelPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsPlaceholderAtomPreviewDefaultGroupPlaceholderAtomPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsPlaceholderAtomPreviewDefaultGroupPlaceholderAtomPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsRoundedIconAtomPreviewDefaultGroupRoundedIconAtomPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsRoundedIconAtomPreviewDefaultGroupRoundedIconAtomPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsPlaybackSpeedButtonPreviewDefaultGroupPlaybackSpeedButtonPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicatomsPlaybackSpeedButtonPreviewDefaultGroupPlaybackSpeedButtonPreviewNight1() {}

  /**
   * The lowercase part switches here from atomicatoms to atomicmolecules without leaving the
   * class; signature and body match every other entry, so the change lives only in the identifier.
   */
  public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitlePlaceholdersRowMoleculePreviewDefaultGroupIconTitlePlaceholdersRowMoleculePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitlePlaceholdersRowMoleculePreviewDefaultGroupIconTitlePlaceholdersRowMoleculePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitleSubtitleMoleculePreviewDefaultGroupIconTitleSubtitleMoleculePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitleSubtitleMoleculePreviewDefaultGroupIconTitleSubtitleMoleculePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonRowMoleculePreviewDefaultGroupButtonRowMoleculePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonRowMoleculePreviewDefaultGroupButtonRowMoleculePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonColumnMoleculePreviewDefaultGroupButtonColumnMoleculePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonColumnMoleculePreviewDefaultGroupButtonColumnMoleculePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesComposerAlertMoleculePreviewDefaultGroupComposerAlertMoleculePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesComposerAlertMoleculePreviewDefaultGroupComposerAlertMoleculePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesMembersCountMoleculePreviewDefaultGroupMembersCountMoleculePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicmoleculesMembersCountMoleculePreviewDefaultGroupMembersCountMoleculePreviewNight1() {}

  /**
   * Start of the atomicpages run, still in Day and Night1 pairs; the five pairs here follow the
   * same layout as the atoms and molecules above.
   */
  public fun ioelementandroidlibrariesdesignsystematomicpagesOnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesOnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesSunsetPagePreviewDefaultGroupSunsetPagePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesSunsetPagePreviewDefaultGroupSunsetPagePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPagePreviewDefaultGroupHeaderFooterPagePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPagePreviewDefaultGroupHeaderFooterPagePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPageScrollablePreviewDefaultGroupHeaderFooterPageScrollablePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPageScrollablePreviewDefaultGroupHeaderFooterPageScrollablePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesFlowStepPagePreviewDefaultGroupFlowStepPagePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystematomicpagesFlowStepPagePreviewDefaultGroupFlowStepPagePreviewNight1() {}

  /**
   * From here the segment after designsystem is background rather than atomic, so the shared
   * prefix is shorter; the pairing with Day and Night1 continues unchanged.
   */
  public fun ioelementandroidlibrariesdesignsystembackgroundLightGradientBackgroundPreviewDefaultGroupLightGradientBackgroundPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystembackgroundLightGradientBackgroundPreviewDefaultGroupLightGradientBackgroundPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystembackgroundOnboardingBackgroundPreviewDefaultGroupOnboardingBackgroundPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystembackgroundOnboardingBackgroundPreviewDefaultGroupOnboardingBackgroundPreviewNight1() {}

  /**
   * Start of the componentsasync run of five pairs; the component segment grows to
   * componentsasync, and names stay unique because the mixed-case part differs for each pair.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncActionViewPreviewDefaultGroupAsyncActionViewPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncActionViewPreviewDefaultGroupAsyncActionViewPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncFailurePreviewDefaultGroupAsyncFailurePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncFailurePreviewDefaultGroupAsyncFailurePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncLoadingPreviewDefaultGroupAsyncLoadingPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncLoadingPreviewDefaultGroupAsyncLoadingPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorLoadingPreviewDefaultGroupAsyncIndicatorLoadingPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorLoadingPreviewDefaultGroupAsyncIndicatorLoadingPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorFailurePreviewDefaultGroupAsyncIndicatorFailurePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorFailurePreviewDefaultGroupAsyncIndicatorFailurePreviewNight1() {}

  /**
   * First entry with neither Day nor Night1 at the end: the name stops after Avatars and a preview
   * name, so it stands alone with no partner. The next three names follow the same single form,
   * and the Day and Night1 pairs resume with the UserAvatarColorsPreview entries.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalTombstonedRoomAvatarPreviewAvatarsTombstonedRoomAvatarPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalSpaceAvatarPreviewAvatarsSpaceAvatarPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalTextAvatarPreviewAvatarsTextAvatarPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalAvatarClusterPreviewAvatarsAvatarClusterPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalUserAvatarColorsPreviewDefaultGroupUserAvatarColorsPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalUserAvatarColorsPreviewDefaultGroupUserAvatarColorsPreviewNight1() {}

  /**
   * A single entry placed between pairs, so the layout of a name, not its position in the class,
   * decides whether an entry has a partner.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarPreviewAvatarsAvatarPreview() {}

  /**
   * The AvatarRow names come as four pairs that differ in the Rtl and LastOnTop segments; each
   * combination must remain a distinct identifier, so adding another variant needs a new
   * mixed-case segment rather than a reused one.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowPreviewDefaultGroupAvatarRowPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowPreviewDefaultGroupAvatarRowPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowRtlPreviewDefaultGroupAvatarRowRtlPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowRtlPreviewDefaultGroupAvatarRowRtlPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewNight1() {}

  /**
   * Two single button entries that end in Buttons and a preview name, followed by three Day and
   * Night1 pairs in the same componentsbutton run.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonBackButtonPreviewButtonsBackButtonPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonMainActionButtonPreviewButtonsMainActionButtonPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonPreviewDefaultGroupGradientFloatingActionButtonPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonPreviewDefaultGroupGradientFloatingActionButtonPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonCircleShapePreviewDefaultGroupGradientFloatingActionButtonCircleShapePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonCircleShapePreviewDefaultGroupGradientFloatingActionButtonCircleShapePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonSuperButtonPreviewDefaultGroupSuperButtonPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonSuperButtonPreviewDefaultGroupSuperButtonPreviewNight1() {}

  /**
   * A single Dialogs entry for the dialog content, followed by three pairs; the single and the
   * pairs share most of their mixed-case part, so they stay distinct only by the Content,
   * WithContent and WithTextAndContent segments.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogContentPreviewDialogsProgressDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogPreviewDefaultGroupProgressDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogPreviewDefaultGroupProgressDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithContentPreviewDefaultGroupProgressDialogWithContentPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithContentPreviewDefaultGroupProgressDialogWithContentPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithTextAndContentPreviewDefaultGroupProgressDialogWithTextAndContentPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithTextAndContentPreviewDefaultGroupProgressDialogWithTextAndContentPreviewNight1() {}

  /**
   * Start of the componentsdialogs run, which repeats one arrangement: a Content single where one
   * exists, then a Day and Night1 pair for the full dialog. SaveChangesDialog, TextFieldDialog and
   * TextFieldDialogWithError have only the pair and no Content single.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsAlertDialogContentPreviewDialogsAlertDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsAlertDialogPreviewDefaultGroupAlertDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsAlertDialogPreviewDefaultGroupAlertDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogContentPreviewDialogsErrorDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogPreviewDefaultGroupErrorDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogPreviewDefaultGroupErrorDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogWithDoNotShowAgainPreviewDefaultGroupErrorDialogWithDoNotShowAgainPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogWithDoNotShowAgainPreviewDefaultGroupErrorDialogWithDoNotShowAgainPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsConfirmationDialogContentPreviewDialogsConfirmationDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsConfirmationDialogPreviewDefaultGroupConfirmationDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsConfirmationDialogPreviewDefaultGroupConfirmationDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSaveChangesDialogPreviewDefaultGroupSaveChangesDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSaveChangesDialogPreviewDefaultGroupSaveChangesDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsRetryDialogContentPreviewDialogsRetryDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsRetryDialogPreviewDefaultGroupRetryDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsRetryDialogPreviewDefaultGroupRetryDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsListDialogContentPreviewDialogsListDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsListDialogPreviewDefaultGroupListDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsListDialogPreviewDefaultGroupListDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSingleSelectionDialogContentPreviewDialogsSingleSelectionDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSingleSelectionDialogPreviewDefaultGroupSingleSelectionDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSingleSelectionDialogPreviewDefaultGroupSingleSelectionDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsMultipleSelectionDialogContentPreviewDialogsMultipleSelectionDialogContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsMultipleSelectionDialogPreviewDefaultGroupMultipleSelectionDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsMultipleSelectionDialogPreviewDefaultGroupMultipleSelectionDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogPreviewDefaultGroupTextFieldDialogPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogPreviewDefaultGroupTextFieldDialogPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogWithErrorPreviewDefaultGroupTextFieldDialogWithErrorPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogWithErrorPreviewDefaultGroupTextFieldDialogWithErrorPreviewNight1() {}

  /**
   * The tail here is not a repeat of the component name but a chain such as Listitems, Textfield,
   * Listitemtext. Kotlin identifiers are case-sensitive, so a copy of this name with different
   * casing would compile as a separate method rather than clash with it.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentslistTextFieldListItemPreviewListitemsTextfieldListitemtext() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistTextFieldListItemTextFieldValuePreviewListitemsTextfieldListitemtextfieldvalue() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistTextFieldListItemEmptyPreviewListitemsTextfieldListitemempty() {}

  /**
   * Names are kept exactly as written; a caller that refers to one of these methods must use the
   * identical spelling, since any other spelling names a different, missing member.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentslistMutipleSelectionListItemPreviewListitemsMultipleselectionListitemnoselection() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistMutipleSelectionListItemSelectedTrailingContentPreviewListitemsMultipleselectionListitemselectionintrailingcontent() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistMutipleSelectionListItemSelectedPreviewListitemsMultipleselectionListitemselectioninsupportingtext() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemPreviewListitemsSingleselectionListitemnoselection() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemUnselectedWithSupportingTextPreviewListitemsSingleselectionListitemnoselectionsupportingtext() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemCustomFormattertPreviewListitemsSingleselectionListitemcustomformatter() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemSelectedInSupportingTextPreviewListitemsSingleselectionListitemselectioninsupportingtext() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemSelectedInTrailingContentPreviewListitemsSingleselectionListitemselectionintrailingcontent() {}

  /**
   * A single pair in the componentsmedia run, between the list items above and the preferences
   * below.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsmediaWaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsmediaWaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewNight1() {}

  /**
   * The preferences entries mix singles and one pair: PreferencePagePreview is the only entry in
   * this run with Day and Night1 halves, and all the others end in a single Preferences preview
   * name.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencescomponentsPreferenceIconPreviewPreferencesPreferenceIconPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencescomponentsPreferenceIconWithBadgePreviewPreferencesPreferenceIconWithBadgePreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceCategoryPreviewPreferencesPreferenceCategoryPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferencePagePreviewDefaultGroupPreferencePagePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferencePagePreviewDefaultGroupPreferencePagePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceRowPreviewPreferencesPreferenceRowPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceSlidePreviewPreferencesPreferenceSlidePreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceDropdownPreviewPreferencesPreferenceDropdownPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceDividerPreviewPreferencesPreferenceDividerPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceSwitchPreviewPreferencesPreferenceSwitchPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceCheckboxPreviewPreferencesPreferenceCheckboxPreview() {}

  /**
   * Two pairs in the componentsvisuallist run, one for the item and one for the list, each with
   * its Day and Night1 halves.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsvisuallistVisualListItemPreviewDefaultGroupVisualListItemPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsvisuallistVisualListItemPreviewDefaultGroupVisualListItemPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsvisuallistVisualListPreviewDefaultGroupVisualListPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsvisuallistVisualListPreviewDefaultGroupVisualListPreviewNight1() {}

  /**
   * The component segment drops back to plain components here, so these names sit directly under
   * the components prefix next to the more nested runs above.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsAnnouncementPreviewDefaultGroupAnnouncementPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsAnnouncementPreviewDefaultGroupAnnouncementPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsBadgePreviewDefaultGroupBadgePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsBadgePreviewDefaultGroupBadgePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsBigIconPreviewDefaultGroupBigIconPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsBigIconPreviewDefaultGroupBigIconPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsClickableLinkTextPreviewTextClickableLinkTextPreview() {}

  /**
   * Ends in DefaultGroup and the preview name with no Day or Night1, so unlike most DefaultGroup
   * entries it has no partner.
   */
  public fun ioelementandroidlibrariesdesignsystemcomponentsExpandableBottomSheetLayoutPreviewDefaultGroupExpandableBottomSheetLayoutPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsLabelledCheckboxPreviewTogglesLabelledCheckboxPreview() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsLocationPinPreviewDefaultGroupLocationPinPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsLocationPinPreviewDefaultGroupLocationPinPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsSimpleModalBottomSheetPreviewDefaultGroupSimpleModalBottomSheetPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemcomponentsSimpleModalBottomSheetPreviewDefaultGroupSimpleModalBottomSheetPreviewNight1() {}

  /**
   * One pair under the icons segment; the shared prefix here is followed by icons rather than
   * components or theme.
   */
  public fun ioelementandroidlibrariesdesignsystemiconsIconsOtherPreviewDefaultGroupIconsOtherPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemiconsIconsOtherPreviewDefaultGroupIconsOtherPreviewNight1() {}

  /**
   * Start of the modifiers run: three singles ending in DefaultGroup and a preview name, then two
   * Day and Night1 pairs for the gradient entries.
   */
  public fun ioelementandroidlibrariesdesignsystemmodifiersSquareSizeModifierInsideSquarePreviewDefaultGroupSquareSizeModifierInsideSquarePreview() {}

  public fun ioelementandroidlibrariesdesignsystemmodifiersSquareSizeModifierLargeHeightPreviewDefaultGroupSquareSizeModifierLargeHeightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemmodifiersSquareSizeModifierLargeWidthPreviewDefaultGroupSquareSizeModifierLargeWidthPreview() {}

  public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientPreviewDefaultGroupBackgroundVerticalGradientPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientPreviewDefaultGroupBackgroundVerticalGradientPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientDisabledPreviewDefaultGroupBackgroundVerticalGradientDisabledPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientDisabledPreviewDefaultGroupBackgroundVerticalGradientDisabledPreviewNight1() {}

  /**
   * The ruler run holds three pairs, for horizontal, vertical and combined rulers, each pair
   * differing only in its last word.
   */
  public fun ioelementandroidlibrariesdesignsystemrulerHorizontalRulerPreviewDefaultGroupHorizontalRulerPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemrulerHorizontalRulerPreviewDefaultGroupHorizontalRulerPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemrulerVerticalRulerPreviewDefaultGroupVerticalRulerPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemrulerVerticalRulerPreviewDefaultGroupVerticalRulerPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemrulerWithRulersPreviewDefaultGroupWithRulersPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemrulerWithRulersPreviewDefaultGroupWithRulersPreviewNight1() {}

  /**
   * Three singles under the text segment that differ only in their DpScale segment; since none has
   * a Day or Night1 suffix, that segment alone keeps the three names apart.
   */
  public fun ioelementandroidlibrariesdesignsystemtextDpScale075fPreviewDefaultGroupDpScale075fPreview() {}

  public fun ioelementandroidlibrariesdesignsystemtextDpScale10fPreviewDefaultGroupDpScale10fPreview() {}

  public fun ioelementandroidlibrariesdesignsystemtextDpScale15fPreviewDefaultGroupDpScale15fPreview() {}

  /**
   * Start of the themecomponentspreviews run of six singles, where Light and Dark appear inside
   * the mixed-case part instead of a Day or Night1 suffix.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsTimePickerHorizontalPreviewDateTimepickersTimePickerHorizontalPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsTimePickerVerticalLightPreviewDateTimepickersTimePickerVerticalLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsTimePickerVerticalDarkPreviewDateTimepickersTimePickerVerticalDarkPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsMenuPreviewMenusMenuPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsDatePickerLightPreviewDateTimepickersDatePickerLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsDatePickerDarkPreviewDateTimepickersDatePickerDarkPreview() {}

  /**
   * Start of the long themecomponents run. Most of its entries are singles whose tail repeats a
   * category and the preview name, and only a few, such as IconColorButton,
   * HorizontalFloatingToolbar, BottomSheetDragHandle and GlassSurface, come as Day and Night1
   * pairs.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsAllIconsPreviewIconsAllIconsPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonLargePreviewButtonsFilledButtonLargePreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonLargeLowPaddingPreviewButtonsFilledButtonLargeLowPaddingPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonMediumPreviewButtonsFilledButtonMediumPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonMediumLowPaddingPreviewButtonsFilledButtonMediumLowPaddingPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonSmallPreviewButtonsFilledButtonSmallPreview() {}

  /**
   * Light and dark text field variants are separate singles here, told apart by the Dark and Light
   * words inside the name rather than by a final suffix.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldDarkPreviewTextFieldsFilledTextFieldDarkPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldLightPreviewTextFieldsFilledTextFieldLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldValueLightPreviewTextFieldsFilledTextFieldValueLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldValueTextFieldDarkPreviewTextFieldsFilledTextFieldValueTextFieldDarkPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconButtonPreviewButtonsIconButtonPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconImageVectorPreviewIconsIconImageVectorPreview() {}

  /**
   * A Day and Night1 pair inside a run of singles; the pairing depends on each entry's own name,
   * not on its neighbours.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconColorButtonPreviewDefaultGroupIconColorButtonPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconColorButtonPreviewDefaultGroupIconColorButtonPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonLargePreviewButtonsOutlinedButtonLargePreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonLargeLowPaddingPreviewButtonsOutlinedButtonLargeLowPaddingPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonMediumPreviewButtonsOutlinedButtonMediumPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonMediumLowPaddingPreviewButtonsOutlinedButtonMediumLowPaddingPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonSmallPreviewButtonsOutlinedButtonSmallPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSurfacePreviewDefaultGroupSurfacePreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonLargePreviewButtonsTextButtonLargePreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonLargeLowPaddingPreviewButtonsTextButtonLargeLowPaddingPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonMediumPreviewButtonsTextButtonMediumPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonMediumLowPaddingPreviewButtonsTextButtonMediumLowPaddingPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonSmallPreviewButtonsTextButtonSmallPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsCheckboxesPreviewTogglesCheckboxesPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsRadioButtonPreviewTogglesRadioButtonPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSwitchPreviewTogglesSwitchPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconToggleButtonPreviewTogglesIconToggleButtonPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsFloatingActionButtonPreviewFloatingActionButtonsFloatingActionButtonPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsHorizontalDividerPreviewDividersHorizontalDividerPreview() {}

  /**
   * Two pairs that differ only by the NoFab segment, so the four names stay unique through that
   * segment together with the Day and Night1 endings.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsHorizontalFloatingToolbarPreviewDefaultGroupHorizontalFloatingToolbarPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsHorizontalFloatingToolbarPreviewDefaultGroupHorizontalFloatingToolbarPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsHorizontalFloatingToolbarNoFabPreviewDefaultGroupHorizontalFloatingToolbarNoFabPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsHorizontalFloatingToolbarNoFabPreviewDefaultGroupHorizontalFloatingToolbarNoFabPreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTopAppBarPreviewAppBarsTopAppBarPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsMediumTopAppBarPreviewAppBarsMediumTopAppBarPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsNavigationBarPreviewAppBarsNavigationBarPreview() {}

  /**
   * The snackbar entries end in a lowercase tail such as Snackbarwithaction. Five singles here
   * differ in whether the action, a close button or a new line appear in that tail.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionAndCloseButtonPreviewSnackbarsSnackbarwithactionandclosebutton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionOnNewLineAndCloseButtonPreviewSnackbarsSnackbarwithactionandclosebuttononnewline() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionOnNewLinePreviewSnackbarsSnackbarwithactiononnewline() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionPreviewSnackbarsSnackbarwithaction() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarPreviewSnackbarsSnackbar() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsModalBottomSheetLightPreviewBottomSheetsModalBottomSheetLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsModalBottomSheetDarkPreviewBottomSheetsModalBottomSheetDarkPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsBottomSheetDragHandlePreviewDefaultGroupBottomSheetDragHandlePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsBottomSheetDragHandlePreviewDefaultGroupBottomSheetDragHandlePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDropdownMenuItemPreviewMenusDropdownMenuItemPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsGlassSurfacePreviewDefaultGroupGlassSurfacePreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsGlassSurfacePreviewDefaultGroupGlassSurfacePreviewNight1() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSlidersPreviewSlidersSlidersPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsCircularProgressIndicatorPreviewProgressIndicatorsCircularProgressIndicatorPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsLinearProgressIndicatorPreviewProgressIndicatorsLinearProgressIndicatorPreview() {}

  /**
   * Eight search entries in a row, all singles under Searchviews; the active, inactive, light and
   * dark variants are told apart only by the words in the mixed-case part.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveNoneQueryPreviewSearchviewsSearchBarActiveNoneQueryPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithContentPreviewSearchviewsSearchBarActiveWithContentPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithNoResultsPreviewSearchviewsSearchBarActiveWithNoResultsPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithQueryPreviewSearchviewsSearchBarActiveWithQueryPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithQueryNoBackButtonPreviewSearchviewsSearchBarActiveWithQueryNoBackButtonPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarInactivePreviewSearchviewsSearchBarInactivePreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchFieldsDarkPreviewSearchviewsSearchFieldsDarkPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchFieldsLightPreviewSearchviewsSearchFieldsLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextFieldsDarkPreviewTextFieldsTextFieldsDarkPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextFieldsLightPreviewTextFieldsTextFieldsLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextDarkPreviewTextTextDarkPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextLightPreviewTextTextLightPreview() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsTopAppBarStrPreviewAppBarsTopAppBarStrPreview() {}

  /**
   * Five singles under Listsections, with tails such as Listsupportingtextcustompadding that
   * differ only in their padding word.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextCustomPaddingPreviewListsectionsListsupportingtextcustompadding() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextSmallPaddingPreviewListsectionsListsupportingtextsmallpadding() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextDefaultPaddingPreviewListsectionsListsupportingtextdefaultpadding() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextLargePaddingPreviewListsectionsListsupportingtextlargepadding() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextNoPaddingPreviewListsectionsListsupportingtextnopadding() {}

  /**
   * Start of the list item singles. After this PrimaryAction entry come ten 1line names, ten
   * 2lines names and ten 3lines names, and each group covers the same ten variants: leading
   * checkbox, radio button and switch, trailing checkbox, radio button and switch, leading icon,
   * trailing icon, simple, and both icons.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIcon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingCheckboxPreviewListitemsListitem1lineLeadingCheckbox() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingRadioButtonPreviewListitemsListitem1lineLeadingRadioButton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitch() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingCheckBoxPreviewListitemsListitem1lineTrailingCheckbox() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingRadioButtonPreviewListitemsListitem1lineTrailingRadioButton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingSwitchPreviewListitemsListitem1lineTrailingSwitch() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIcon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingIconPreviewListitemsListitem1lineTrailingIcon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineSimplePreviewListitemsListitem1lineSimple() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineBothIconsPreviewListitemsListitem1lineBothIcons() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingCheckboxPreviewListitemsListitem2linesLeadingCheckbox() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingRadioButtonPreviewListitemsListitem2linesLeadingRadioButton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingSwitchPreviewListitemsListitem2linesLeadingSwitch() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingCheckBoxPreviewListitemsListitem2linesTrailingCheckbox() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitch() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingIconPreviewListitemsListitem2linesLeadingIcon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingIconPreviewListitemsListitem2linesTrailingIcon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesSimplePreviewListitemsListitem2linesSimple() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesBothIconsPreviewListitemsListitem2linesBothIcons() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingCheckboxPreviewListitemsListitem3linesLeadingCheckbox() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingRadioButtonPreviewListitemsListitem3linesLeadingRadioButton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingSwitchPreviewListitemsListitem3linesLeadingSwitch() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingCheckBoxPreviewListitemsListitem3linesTrailingCheckbox() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingRadioButtonPreviewListitemsListitem3linesTrailingRadioButton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingSwitchPreviewListitemsListitem3linesTrailingSwitch() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingIconPreviewListitemsListitem3linesLeadingIcon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingIconPreviewListitemsListitem3linesTrailingIcon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesSimplePreviewListitemsListitem3linesSimple() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesBothIconsPreviewListitemsListitem3linesBothIcons() {}

  /**
   * Ten Error variants follow, all of them in the 2lines form and covering the same ten variants
   * as the 2lines group above; each adds Error both to the mixed-case part and to the lowercase
   * tail.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesBothIconsErrorPreviewListitemsListitem2linesBothIconsError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingIconErrorPreviewListitemsListitem2linesLeadingIconError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingIconErrorPreviewListitemsListitem2linesTrailingIconError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingCheckBoxErrorPreviewListitemsListitem2linesTrailingCheckboxError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingRadioButtonErrorPreviewListitemsListitem2linesTrailingRadioButtonError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingCheckboxErrorPreviewListitemsListitem2linesLeadingCheckboxError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingRadioButtonErrorPreviewListitemsListitem2linesLeadingRadioButtonError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingSwitchErrorPreviewListitemsListitem2linesLeadingSwitchError() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesSimpleErrorPreviewListitemsListitem2linesSimpleError() {}

  /**
   * Four list section header singles, built from the combinations of with or without a description
   * and with or without a divider.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderPreviewListsectionsListsectionheader() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderWithDescriptionPreviewListsectionsListsectionheaderwithdescription() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderWithDividerPreviewListsectionsListsectionheaderwithdivider() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderWithDescriptionAndDividerPreviewListsectionsListsectionheaderwithdescriptionanddivider() {}

  /**
   * Seven dialog singles under Dialogs, each tail naming the parts of the dialog, such as a long
   * title, an icon, an OK button or a third button.
   */
  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithVeryLongTitleAndIconPreviewDialogsDialogwithaverylongtitleandicon() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithVeryLongTitlePreviewDialogsDialogwithaverylongtitle() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithTitleAndOkButtonPreviewDialogsDialogwithtitleandokbutton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithTitleIconAndOkButtonPreviewDialogsDialogwithtitleiconandokbutton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithOnlyMessageAndOkButtonPreviewDialogsDialogwithonlymessageandokbutton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithDestructiveButtonPreviewDialogsDialogwithdestructivebutton() {}

  public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithThirdButtonPreviewDialogsDialogwiththirdbutton() {}

  /**
   * Last pair in the class, under theme without the components segment; like every entry above,
   * both halves have empty bodies and return Unit.
   */
  public fun ioelementandroidlibrariesdesignsystemthemeColorAliasesPreviewDefaultGroupColorAliasesPreviewDay() {}

  public fun ioelementandroidlibrariesdesignsystemthemeColorAliasesPreviewDefaultGroupColorAliasesPreviewNight1() {}
}
