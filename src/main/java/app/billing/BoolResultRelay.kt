/*
 * Adapts an untyped result to a Boolean callback and throws ClassCastException when the value is
 * not a Boolean.
 */
package app.billing

class BoolResultRelay(val callback: (Boolean) -> Unit) : (Any) -> Unit {
	override operator fun invoke(o: Any) {
		o as Boolean
		if (o) callback(true) else callback(false)
	}
}
