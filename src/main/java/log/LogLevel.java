/*
 * Five log levels, each holding an integer from OFF at 0 up to DEBUG at 4.
 */
package log;

public enum LogLevel {

    OFF(0),
    FATAL(1),
    ERROR(2),
    WARN(3),
    DEBUG(4);

    public int level;

    LogLevel(int logLevel) {
        this.level = logLevel;
    }

    public int getLevel() {
        return this.level;
    }
}
