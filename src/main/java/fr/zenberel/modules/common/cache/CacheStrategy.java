package fr.zenberel.modules.common.cache;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How CacheManager.execute combines the stored entry and a fresh load.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CacheStrategy.NO_CACHE, CacheStrategy.ASYNC_ONLY, CacheStrategy.ASYNC_IF_NEEDED, CacheStrategy.CACHE_THEN_ASYNC})
public @interface CacheStrategy {

    /**
     * Loads, delivers and stores nothing; the key may be null.
     */
    int NO_CACHE = 0;

    /**
     * Always loads and stores the result; a failed load is reported even when an entry exists.
     */
    int ASYNC_ONLY = 1;

    /**
     * Delivers the stored entry while it is younger than CacheManager.VALIDITY (or the date given
     * to syncExecute), otherwise loads and stores; a failed load falls back to the stored entry.
     */
    int ASYNC_IF_NEEDED = 2;

    /**
     * Delivers the stored entry at once, then loads, stores and delivers the fresh result; a failed
     * load falls back to the stored entry.
     */
    int CACHE_THEN_ASYNC = 3;
}
