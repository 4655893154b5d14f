/*
 * Maps a grid index to its entitlement's content type through items[index]; an out-of-range index
 * throws.
 */
package io.element.android.features.home.impl.gate

class GateHubViewContentTypeAt(
  private val contentType: Function1<WingEntitlement, Any?>,
  private val items: List<WingEntitlement>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
