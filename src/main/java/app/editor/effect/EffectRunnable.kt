package app.editor.effect

/**
 * Posted where an animation or a UI-thread hop needs a Runnable but nothing is left to do; kind
 * names the caller.
 */
class EffectRunnable(private val kind: Int) : Runnable {
    override fun run() {
    }
}
