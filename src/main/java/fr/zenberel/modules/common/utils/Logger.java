package fr.zenberel.modules.common.utils;

import timber.log.Timber;

/**
 * Static logging facade over Timber: messages reach whatever trees the application planted.
 * Messages are String.format patterns (%s, %d...) filled with the trailing arguments.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Throwable t, Object... args) {
        Timber.d(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void info(String message, Throwable t, Object... args) {
        Timber.i(t, message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warn(String message, Throwable t, Object... args) {
        Timber.w(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(String message, Throwable t, Object... args) {
        Timber.e(t, message, args);
    }
}
