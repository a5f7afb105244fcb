/*
 * True when the string is non-null with characters; spaces count.
 */
package app.text

fun String?.isStringNotEmpty(): Boolean = !this.isNullOrEmpty()
