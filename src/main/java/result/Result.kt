package result

import failure.FailureCause

/**
 * Holder of the failure outcomes [Failed] and [Closed].
 * */
class Result<out T> {
    /**
     * Failed outcome; [Closed] is a kind of it.
     */
    open class Failed {
        override fun toString(): String = "Failed"
    }

    /**
     * Closed outcome.
     * [cause] holds the optional cause of the close.
     */
    class Closed(cause: FailureCause?) : Failed() {
        val cause: Throwable? = cause

        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * A null cause hashes to 0 through Kotlin's nullable hashCode, so two cause-less Closed
         * values are equal and hash alike.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }

    companion object {
        val failed = Failed()
    }
}
