// Stand-in for the platform: a logger with {} placeholders and a trailing exception.
package kd.bos.logging;

public interface Log {

    void info(String format, Object... args);

    void error(String format, Object... args);
}
