package fr.zenberel.modules.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ClassUtils {

    /**
     * A new instance of the named class, made with its public no-argument constructor. Null when
     * the class is missing or can't be instantiated.
     */
    @Nullable
    public static Object buildObjectByName(@NonNull String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.warn("Can't build an instance of %s", e, className);
            return null;
        }
    }
}
