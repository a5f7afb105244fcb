/*
 * A Logger at level NONE whose write discards every message.
 */
package logging

class NoopLogger : Logger(
    level = LogLevel.NONE
) {

    override fun write(
        logLevel: LogLevel,
        msg: String,
    ) {
        /* ignore */
    }
}
