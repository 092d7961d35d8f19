package fr.zenberel.modules.common.cache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.CmsTestCase;

import static org.junit.Assert.assertEquals;

public class CacheStrategyTest extends CmsTestCase {

    private final CacheManager cache = CacheManager_.getInstance_(RuntimeEnvironment.getApplication());
    private final List<String> delivered = new ArrayList<>();
    private int loads;

    @Test
    public void eachStrategyLoadsStoresAndFallsBackAsItSays() {
        run("k", CacheStrategy.ASYNC_IF_NEEDED, "v1");
        run("k", CacheStrategy.ASYNC_IF_NEEDED, "v2");
        assertEquals("[v1 fresh, v1 cached]", delivered.toString());
        assertEquals("a fresh entry is not loaded again", 1, loads);

        run("k", CacheStrategy.ASYNC_ONLY, "v3");
        run("k", CacheStrategy.CACHE_THEN_ASYNC, "v4");
        assertEquals("[v1 fresh, v1 cached, v3 fresh, v3 cached, v4 fresh]", delivered.toString());

        run("n", CacheStrategy.NO_CACHE, "v5");
        run("n", CacheStrategy.ASYNC_IF_NEEDED, null);
        assertEquals("nothing stored without cache", "[v5 fresh, not retrieved]", last(2));

        run("k", CacheStrategy.CACHE_THEN_ASYNC, null);
        assertEquals("a failed load falls back to the stored entry", "[v4 cached, v4 cached after failure]", last(2));
        run("k", CacheStrategy.ASYNC_ONLY, null);
        assertEquals("but not without the cache", "[not retrieved]", last(1));

        cache.closeDb();
        run("k", CacheStrategy.ASYNC_IF_NEEDED, "v6");
        assertEquals("the cache persists across a closed database", "[v4 cached]", last(1));
    }

    private String last(int n) {
        return delivered.subList(delivered.size() - n, delivered.size()).toString();
    }

    private void run(String key, int strategy, final String loaded) {
        cache.syncExecute(key, strategy, new CacheManager.AsyncExecutor<String>() {
            @Override
            public String execute() throws Exception {
                loads++;
                if (loaded == null) {
                    throw new IOException("offline");
                }
                return loaded;
            }
        }, new CacheManager.CacheCallback<String>() {
            @Override
            public void onDataRetrieved(String data, boolean isFromCache, Exception exception) {
                delivered.add(data + (isFromCache ? " cached" : " fresh") + (exception != null ? " after failure" : ""));
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                delivered.add("not retrieved");
            }
        });
    }
}
