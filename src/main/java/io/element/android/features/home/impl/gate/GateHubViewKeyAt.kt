/*
 * Turns an index into the key of items[index] using the supplied key function.
 */
package io.element.android.features.home.impl.gate

class GateHubViewKeyAt(
  private val key: Function1<WingEntitlement, Any?>,
  private val items: List<WingEntitlement>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
