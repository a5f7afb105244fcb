package logging

abstract class Logger(
    val level: LogLevel,
) {

    abstract fun write(
        logLevel: LogLevel,
        msg: String,
    )

    fun info(msg: String) {
        log(LogLevel.INFO, msg)
    }

    fun debug(msg: String) {
        log(LogLevel.DEBUG, msg)
    }

    /**
     * Builds the message only when DEBUG would be written, so a filtered debug call never runs the
     * lambda.
     */
    fun debugLazy(msg: () -> String) {
        if (isLoggable(LogLevel.DEBUG)) {
            log(LogLevel.DEBUG, msg())
        }
    }

    fun log(logLevel: LogLevel, msg: String) {
        if (level <= logLevel) {
            write(logLevel, msg)
        }
    }

    // A message is written only when its level is at or above the configured one
    fun isLoggable(logLevel: LogLevel): Boolean = level <= logLevel
}
