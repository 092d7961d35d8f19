/*
 * Forwards Timber log calls to the Crashlytics log. Each level method passes a level name, the
 * message and its args to one private formatter, which writes a single line. The Throwable
 * variants drop the throwable, except at error level, where it is also recorded after the line is
 * written.
 */
package fr.zenberel.app;

import com.crashlytics.android.Crashlytics;

import java.util.IllegalFormatException;

import timber.log.Timber;

class CrashReportingTree extends Timber.HollowTree {
    /**
     * Prefixes the message with "LEVEL: " and then formats the whole string, so the prefix passes
     * through String.format too.
     */
    private void log(String priority, String message, Object... args) {
        try {
            // With priority "DEBUG", message "x %s" and args {"a"}, this logs "DEBUG: x a".
            Crashlytics.log(String.format(priority + ": " + message, args));
        } catch (IllegalFormatException e) {
            // When the text cannot be formatted with the args, the raw text is kept and the non-null
            // args are appended. For example, "INFO: %s %s" with {"a"} gives "INFO: %s %s, a".
            StringBuilder formattedMessage = new StringBuilder(priority + ": " + message);
            if (args != null) {
                for (Object value : args) {
                    if (value != null) {
                        formattedMessage.append(", ").append(value);
                    }
                }
            }
            Crashlytics.log(formattedMessage.toString());
        } catch (Throwable throwable) {
            // Any other formatting or logging error is ignored
        }
    }

    @Override
    public void v(String message, Object... args) {
        log("VERBOSE", message, args);
    }

    @Override
    public void v(Throwable t, String message, Object... args) {
        // The throwable is dropped here, as in the debug, info and warning variants below; only
        // the text reaches the log.
        v(message, args);
    }

    @Override
    public void d(String message, Object... args) {
        log("DEBUG", message, args);
    }

    @Override
    public void d(Throwable t, String message, Object... args) {
        d(message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log("INFO", message, args);
    }

    @Override
    public void i(Throwable t, String message, Object... args) {
        i(message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log("WARNING", message, args);
    }

    @Override
    public void w(Throwable t, String message, Object... args) {
        w(message, args);
    }

    @Override
    public void e(String message, Object... args) {
        log("ERROR", message, args);
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        e(message, args);

        // Only the error level records the throwable itself as a non-fatal exception, after its
        // message line.
        Crashlytics.logException(t);
    }
}
