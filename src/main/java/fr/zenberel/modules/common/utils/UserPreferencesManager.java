/*
 * Keeps named sets of string identifiers in Hawk storage, one set per key, and offers membership
 * tests plus add, remove and toggle operations on them. Each operation reads the stored set anew,
 * changes it and writes the whole set back under the same key. Nothing is cached between calls.
 */
package fr.zenberel.modules.common.utils;

import androidx.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

public class UserPreferencesManager {

    public @NonNull
    Set<String> getIdentifiers(String key) {
        // A key with nothing stored yields a new empty set.
        return Hawk.get(key, new HashSet<String>());
    }

    public boolean contains(String key, String id){
        final Set<String> ids = getIdentifiers(key);
        return ids.contains(id);
    }

    public void add(String key, String id) {
        final Set<String> ids = getIdentifiers(key);
        // Writes only when the set changes, so adding an id that is already present does nothing.
        if(!ids.contains(id)) {
            ids.add(id);
            putIdsStringToUserPreferences(key, ids);
        }
    }

    public void remove(String key, String id){
        final Set<String> ids = getIdentifiers(key);
        if(ids.contains(id)) {
            ids.remove(id);
            putIdsStringToUserPreferences(key, ids);
        }
    }

    /**
     * Returns the new membership: true after adding, false after removing.
     */
    public boolean toggle(String key, String id) {
        final Set<String> ids = getIdentifiers(key);
        final boolean selected;
        if(ids.contains(id)) {
            ids.remove(id);
            putIdsStringToUserPreferences(key, ids);
            selected =  false;
        }
        else {
            ids.add(id);
            putIdsStringToUserPreferences(key, ids);
            selected = true;
        }
        return selected;
    }

    /**
     * Drops the whole set stored under this key.
     */
    public void remove(String key) {
        Hawk.delete(key);
    }

    public void putIdsStringToUserPreferences(String key, Set<String> ids) {
        Hawk.put(key, ids);
    }

}
