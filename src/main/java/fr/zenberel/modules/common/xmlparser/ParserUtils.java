package fr.zenberel.modules.common.xmlparser;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Number parsing for the XML parsers: text that can't be parsed logs a warning and gives the
 * default value.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    @Nullable
    public static Integer parseInteger(@Nullable String intStr, @Nullable Integer defaultValue) {
        try {
            // Null, empty, non-decimal text or values outside the int range, e.g. "2147483648",
            // give the default.
            return Integer.parseInt(intStr);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Integer", e, intStr);
        }
        return defaultValue;
    }

    @Nullable
    public static Long parseLong(@Nullable String longStr, @Nullable Long defaultValue) {
        try {
            // Same rules as parseInteger, with the long range; "9223372036854775808" gives the
            // default.
            return Long.parseLong(longStr);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Long", e, longStr);
        }
        return defaultValue;
    }

    @Nullable
    public static Float parseFloat(@Nullable String floatStr, @Nullable Float defaultValue) {
        try {
            // Surrounding spaces are accepted.
            return Float.parseFloat(floatStr);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Float", e, floatStr);
        }
        return defaultValue;
    }

    @Nullable
    public static Double parseDouble(@Nullable String doubleStr, @Nullable Double defaultValue) {
        try {
            return Double.parseDouble(doubleStr);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Double", e, doubleStr);
        }
        return defaultValue;
    }
}
