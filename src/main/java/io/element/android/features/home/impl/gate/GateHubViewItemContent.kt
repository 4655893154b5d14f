/*
 * Renders each gate hub grid cell as a WingCard and routes the click for that cell. Most owned
 * wings set one of the caller's MutableState flags to true. Shorts and Shrqtube call the supplied
 * callbacks instead. Locked wings do nothing. The caller owns the flags, and nothing here ever
 * sets a flag back to false.
 */
package io.element.android.features.home.impl.gate

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * items must be the same list the grid was sized from, because each index is looked up directly in
 * it.
 */
class GateHubViewItemContent(
  private val items: List<WingEntitlement>,
  private val onOpenShorts: () -> Unit,
  private val onOpenShrqtube: () -> Unit,
  private val openAi: MutableState<Boolean>,
  private val openVpn: MutableState<Boolean>,
  private val openMail: MutableState<Boolean>,
  private val openSmiles: MutableState<Boolean>,
  private val openLive: MutableState<Boolean>,
  private val openFindMe: MutableState<Boolean>,
  private val openLearning: MutableState<Boolean>,
  private val openDrive: MutableState<Boolean>,
  private val openCrm: MutableState<Boolean>,
  private val openMediaStudio: MutableState<Boolean>,
  private val openSummit: MutableState<Boolean>,
  private val openNotifications: MutableState<Boolean>,
  private val openMajlis: MutableState<Boolean>,
  private val openPeople: MutableState<Boolean>,
  private val openSignature: MutableState<Boolean>,
) : @Composable LazyGridItemScope.(Int) -> Unit {
  @Composable
  override fun invoke(
    p1: LazyGridItemScope,
    p2: Int,
  ) {
      // p2 is the grid index; an index past the end of items throws IndexOutOfBoundsException.
      val item = items[p2]
      // Every branch of the click handler checks item.owned, so a locked wing fails every wing
      // test and reaches the empty last branch. For example, a Drive entry with owned=false skips
      // the Drive branch and sets no flag.
      WingCard(
              entitlement = item,
              onClick = {
                  if (item.owned &&
                      item.wing == Wing.Ai
                    ) {
                      // Each owned wing sets exactly one flag; clicking again assigns true to a
                      // flag that is already true.
                      openAi.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Vpn
                    ) {
                      openVpn.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Mail
                    ) {
                      openMail.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Smiles
                    ) {
                      openSmiles.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Shorts
                    ) {
                      // Shorts and Shrqtube are the only two wings that open through the caller's
                      // callbacks rather than a local flag.
                      onOpenShorts.invoke()
                  } else if (item.owned &&
                      item.wing == Wing.Live
                    ) {
                      openLive.value = true
                  } else if (item.owned &&
                      item.wing == Wing.FindMe
                    ) {
                      openFindMe.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Learning
                    ) {
                      openLearning.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Drive
                    ) {
                      openDrive.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Shrqtube
                    ) {
                      onOpenShrqtube.invoke()
                  } else if (item.owned &&
                      item.wing == Wing.Crm
                    ) {
                      openCrm.value = true
                  } else if (item.owned &&
                      item.wing == Wing.MediaStudio
                    ) {
                      openMediaStudio.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Summit
                    ) {
                      openSummit.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Notifications
                    ) {
                      openNotifications.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Majlis
                    ) {
                      openMajlis.value = true
                  } else if (item.owned &&
                      item.wing == Wing.People
                    ) {
                      openPeople.value = true
                  } else if (item.owned &&
                      item.wing == Wing.Signature
                    ) {
                      // An owned wing that matches none of the listed wings also does nothing,
                      // because the final branch only fires for locked entries.
                      openSignature.value = true
                  } else if (!item.owned
                    ) {
                      // Locked wings: no-op.
                  }
              },
          )
  }
}
