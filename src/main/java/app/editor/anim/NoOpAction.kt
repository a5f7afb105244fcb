/*
 * Shared callback that does nothing, for places needing an action.
 */
package app.editor.anim

val NoOpAction: () -> Unit = {}
