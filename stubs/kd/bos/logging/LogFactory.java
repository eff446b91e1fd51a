// Stand-in for the platform: logs to the console, handed on to slf4j-simple.
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFactory {

    public static Log getLog(Class<?> cls) {
        Logger logger = LoggerFactory.getLogger(cls);
        return new Log() {
            public void info(String format, Object... args) {
                logger.info(format, args);
            }

            public void error(String format, Object... args) {
                logger.error(format, args);
            }
        };
    }
}
