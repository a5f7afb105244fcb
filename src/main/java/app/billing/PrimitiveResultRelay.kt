/*
 * Casts an untyped result to Boolean and passes it to the callback; the cast throws if the value
 * is not a Boolean.
 */
package app.billing

class PrimitiveResultRelay(val callback: (Boolean) -> Unit) : (Any) -> Unit {
    override operator fun invoke(o: Any) {
        o as Boolean
        callback(o)
    }
}
