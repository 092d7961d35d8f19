package fr.zenberel.modules.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EnumUtils {

    /**
     * The value whose key equals key, or null when none does (or key is null).
     */
    @Nullable
    public static <E extends EnumFromWS> E fromKey(@NonNull E[] values, @Nullable String key) {
        return fromKey(values, key, null);
    }

    /**
     * The value whose key equals key, or defaultValue when none does (or key is null).
     */
    public static <E extends EnumFromWS> E fromKey(@NonNull E[] values, @Nullable String key, @Nullable E defaultValue) {
        if (key != null) {
            for (E value : values) {
                if (key.equals(value.getKey())) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    /**
     * The constant of that name, or defaultValue when there is none (or name is null).
     */
    public static <E extends Enum<E>> E safeValueOf(@NonNull Class<E> enumClass, @Nullable String name, @Nullable E defaultValue) {
        if (name != null) {
            try {
                return Enum.valueOf(enumClass, name);
            } catch (IllegalArgumentException e) {
                Logger.debug("No %s named %s", enumClass.getSimpleName(), name);
            }
        }
        return defaultValue;
    }
}
