package app.library2

// Every type runs the same end callback
class EndAnimRunnable (private val endAnim : () -> Unit, private val type : Int) : Runnable {
    /**
     * type is kept but never read, so every instance behaves the same.
     */
    override fun run() {
        endAnim.invoke()
    }
}
