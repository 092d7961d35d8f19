package fr.zenberel.modules.common.item;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.core.CategoryManager_;
import fr.zenberel.modules.common.category.core.model.BaseCategory;

import static org.junit.Assert.assertEquals;

public class ItemListTest extends CmsTestCase {

    @Test
    public void theListShowsTheCategoryItemsSortsThemAndReportsTheOneTapped() throws Exception {
        TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        List<BaseCategory> categories = new ArrayList<>();
        CategoryManager_ manager = CategoryManager_.getInstance_(host);
        manager.setSourceId(109);
        manager.retrieveCategories(CacheStrategy.NO_CACHE, new CacheManager.CacheCallback<List<BaseCategory>>() {
            @Override
            public void onDataRetrieved(@NonNull List<BaseCategory> data, boolean fromCache, @Nullable Exception e) {
                categories.addAll(data);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
            }
        });
        TestScreen.until("the categories", () -> !categories.isEmpty());
        BaseCategory sights = categories.get(0);

        ItemListFragment fragment = TestScreen.show(host, ItemListFragment_.builder().sourceId(109).parentCategory(sights).build());
        String[] selected = new String[2];
        ItemListFragmentListener listener = (item, category) -> {
            selected[0] = item.getTitle();
            selected[1] = category;
        };
        fragment.setListener(listener);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        TestScreen.until("the items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Sights", ((TextView) fragment.getView().findViewById(R.id.categoryName)).getText().toString());
        TabLayout tabs = fragment.getView().findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());

        tabs.getTabAt(1).select();
        TestScreen.idle();
        assertEquals("The cathedral", title(list, 0));
        assertEquals("The old town", title(list, 1));
        TestScreen.row(list, 1).performClick();
        assertEquals("The old town", selected[0]);
        assertEquals("sights", selected[1]);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) TestScreen.row(list, position).findViewById(R.id.title)).getText().toString();
    }
}
