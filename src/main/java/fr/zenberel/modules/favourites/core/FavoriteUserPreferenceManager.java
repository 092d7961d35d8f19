/*
 * Keeps the user's favourite items as one list stored in the shared cache under a single key. Each
 * change reads the whole list through getFavoriteItems, edits it in memory and writes the whole
 * list back. Membership tests use BaseItem equality, so an item is stored at most once.
 */
package fr.zenberel.modules.favourites.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.ArrayList;

public class FavoriteUserPreferenceManager {
    /**
     * Cache key shared by every read and write here.
     */
    private static final String FAVORITE_KEY = "favorites";

    public static void add(@NonNull Context context, @Nullable BaseItem item){
        if(item == null){
            return;
        }
        ArrayList<BaseItem> items = getFavoriteItems(context);
        if(items == null){
            items = new ArrayList<>();
        }
        // Skips the write when the item is already present, so adding twice keeps a single entry.
        if(!items.contains(item)){
            items.add(item);
            CacheManager_.getInstance_(context).put(FAVORITE_KEY, items);
        }
    }

    public static void remove(@NonNull Context context, @Nullable BaseItem item){
        if(item == null){
            return;
        }
        ArrayList<BaseItem> items = getFavoriteItems(context);
        // With no stored list there is nothing to remove, and nothing is written.
        if(items != null){
            items.remove(item);
            CacheManager_.getInstance_(context).put(FAVORITE_KEY, items);
        }
    }

    public static boolean contains(@NonNull Context context, @Nullable BaseItem item){
        if(item == null){
            return false;
        }
        ArrayList<BaseItem> items = getFavoriteItems(context);
        if(items != null){
            return items.contains(item);
        }
        return false;
    }

    /**
     * Adds the item if absent and returns true, otherwise removes it and returns false; a null
     * item returns false without touching the cache.
     */
    public static boolean toggle(@NonNull Context context, @Nullable BaseItem item){
        if(item == null){
            return false;
        }
        ArrayList<BaseItem> items = getFavoriteItems(context);
        if(items == null){
            items = new ArrayList<>();
        }
        if(!items.contains(item)){
            items.add(item);
            CacheManager_.getInstance_(context).put(FAVORITE_KEY, items);
            return true;
        } else {
            items.remove(item);
            CacheManager_.getInstance_(context).put(FAVORITE_KEY, items);
        }
        return false;
    }

    @Nullable
    public static ArrayList<BaseItem> getFavoriteItems(@NonNull Context context){
        // Any failure reading or casting the cached value yields null; the cast checks only the
        // ArrayList type, not the element type.
        try {
            Object object = CacheManager_.getInstance_(context).get(FAVORITE_KEY);
            return (ArrayList<BaseItem>) object;
        } catch (Throwable e) {
            // unreadable or incompatible cache entry: treated as no favorites
        }
        return null;
    }

    /**
     * True when the configuration holds a source for the same key the module factory reports.
     */
    public static boolean isSupported(){
        return Config.getInstance().getFirstSourceForKey("favourites") != null;
    }
}
