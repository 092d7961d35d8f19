package fr.zenberel.modules.common.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.article.ui.ArticleActivity_;
import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.core.CategoryManager;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * Picks one item of a source for a dashboard widget: the source's categories, the items of the one
 * tapped, then the item's article, whose add button gives the item, its category and the widget
 * back to the dashboard.
 */
@EActivity
public class ItemPickerActivity extends BaseCustomizableActivity
        implements ItemListFragmentListener, CacheManager.CacheCallback<List<BaseCategory>> {

    /**
     * The article screen in picker mode finishes with result 1 once its add button is tapped.
     */
    private static final int ARTICLE_REQUEST_CODE = 1;

    @Bean
    CategoryManager categoryManager;

    private ListView list;
    private String itemId;
    private String categoryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            itemId = savedInstanceState.getString("itemId");
            categoryId = savedInstanceState.getString("categoryId");
        }
        setContentView(R.layout.lp_common_item_picker_activity);
        new ToolbarDelegate((Toolbar) findViewById(R.id.toolbar)).init(this, overidedTitle);

        // The categories show until an item list is opened over them, and again once it is closed.
        list = findViewById(R.id.list);
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                list.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));

        setLoadingState(true);
        categoryManager.setSourceId(sourceId);
        categoryManager.retrieveCategories(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull final List<BaseCategory> data, boolean fromCache, @Nullable Exception exception) {
        setLoadingState(false);
        List<String> names = new ArrayList<>();
        for (BaseCategory category : data) {
            names.add(category.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ItemListFragment fragment = ItemListFragment_.builder().sourceId(sourceId).parentCategory(data.get(position)).build();
            fragment.setListener(this);
            openFragment(fragment);
        });
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {
        setLoadingState(false);
    }

    @Override
    public void onItemSelected(DynamicItem dynamicItem, String parentId) {
        itemId = dynamicItem.getId();
        categoryId = parentId;
        ArticleActivity_.intent(this).id(String.valueOf(dynamicItem.getData().getId())).picker(true).startForResult(ARTICLE_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("itemId", itemId);
        outState.putString("categoryId", categoryId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ARTICLE_REQUEST_CODE && resultCode == 1) {
            setResult(RESPONSE_CODE_FINISHED, new Intent()
                    .putExtra(RESPONSE_ITEM_ID_ARGS, itemId)
                    .putExtra(RESPONSE_CATEGORY_ID_ARGS, categoryId)
                    .putExtra(RESPONSE_WIDGET_ID_ARGS, widgetId));
            finish();
        }
    }
}
