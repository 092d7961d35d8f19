/*
 * Stores parsed configuration as a string-keyed map of mixed values, such as strings, numbers,
 * booleans, LocalizedString, nested ConfigArray maps and lists of them. Readers get typed values
 * back: most getters return the given default, or null, when the key is missing or holds another
 * type.
 */
package fr.zenberel.modules.common.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigArray {
    private final HashMap<String, Object> args = new HashMap<>();

    public void put(String key, Object value) {
        args.put(key, value);
    }

    public boolean contains(String key) {
        return args.containsKey(key);
    }

    public <T> T get(String key, T defaultValue) {
        try {
            Object obj = args.get(key);
            // Because of erasure the cast to T is not checked here, so a stored value of another
            // type is returned as is. Any ClassCastException then arises where the caller uses it,
            // not inside this try.
            return obj == null ? defaultValue : (T) obj;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Nullable
    public List<ConfigArray> getArray(String key) {
        // Only checks that the value is a List. Its elements are not checked to be ConfigArray.
        Object a = args.get(key);
        try {
            if (a instanceof List) {
                return (List<ConfigArray>) a;
            }
        } catch (Exception e) {
            // exception ignorée
        }
        return null;
    }

    @Nullable
    public ConfigArray getMap(String key) {
        Object a = args.get(key);
        if (a instanceof ConfigArray) {
            return (ConfigArray) a;
        }
        return null;
    }

    @Nullable
    public String getString(String key) {
        return getString(key, null);
    }

    @Nullable
    public LocalizedString getLocalizedString(String key) {
        // Filters by instanceof after the unchecked get, so a value of any other type gives null.
        Object val = get(key, null);
        return val instanceof LocalizedString ? (LocalizedString) val : null;
    }

    @Nullable
    public Integer getInteger(String key) {
        return getInteger(key, null);
    }

    @Nullable
    public Long getLong(String key) {
        return getLong(key, null);
    }

    @Nullable
    public Float getFloat(String key) {
        return getFloat(key, null);
    }

    @Nullable
    public Double getDouble(String key) {
        return getDouble(key, null);
    }

    public String getString(String key, String defaultValue) {
        return getTyped(key, defaultValue, String.class);
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return getTyped(key, defaultValue, Integer.class);
    }

    public Long getLong(String key, Long defaultValue) {
        return getTyped(key, defaultValue, Long.class);
    }

    public Float getFloat(String key, Float defaultValue) {
        return getTyped(key, defaultValue, Float.class);
    }

    public Double getDouble(String key, Double defaultValue) {
        return getTyped(key, defaultValue, Double.class);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return getTyped(key, defaultValue, Boolean.class);
    }

    /**
     * Exact type match with no conversion: an Integer 5 stored under "n" makes getLong("n") return
     * the default. A stored null also gives the default, since isInstance(null) is false.
     */
    private <T> T getTyped(String key, T defaultValue, Class<T> type) {
        Object obj = args.get(key);
        return type.isInstance(obj) ? type.cast(obj) : defaultValue;
    }

    public int getCount() {
        return args.size();
    }

    @NonNull
    public Map<String, Object> getArgs() {
        // Returns the internal map itself, so changes made through it change this ConfigArray.
        return args;
    }
}
