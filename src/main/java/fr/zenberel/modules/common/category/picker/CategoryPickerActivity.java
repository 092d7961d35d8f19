package fr.zenberel.modules.common.category.picker;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager;
import fr.zenberel.modules.common.category.checkable.CategoryCheckable;
import fr.zenberel.modules.common.category.checkable.CategoryCheckableActivity;
import fr.zenberel.modules.common.category.core.CategoryManager;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity
public class CategoryPickerActivity
        extends CategoryCheckableActivity
        implements CacheManager.CacheCallback<List<BaseCategory>>
{
    @Bean
    CategoryManager categoryManager;

    @Bean
    CategoryUserPreferenceManager categoryUserPreferenceManager;

    protected @Extra("widgetIdArg")
    int widgetId;

    private List<BaseCategory> categories;

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return getString(R.string.category_picker_title);
    }

    @Nullable
    @Override
    protected String getShortDescription() {
        return getString(R.string.lp_common_category_short_description);
    }

    @Nullable
    @Override
    protected String getLongDescription() {
        return getString(R.string.lp_common_category_long_description);
    }

    @Override
    protected void load() {
        // The source id is set first so the retrieval below targets this picker's source.
        categoryManager.setSourceId(this.sourceId);
        categoryManager.retrieveCategories(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    protected void save() {
        // Categories stay null until data arrives, including after onDataNotRetrieved, so saving
        // before then stores nothing and sets no result.
        if (categories != null) {
            // construction de la liste des catégories en fonction de celles décochées
            boolean allChecked = true;
            List<CategoryCheckable> checkables = getItems();
            ArrayList<BaseCategory> uncheckedCategories = new ArrayList<>();
            // An unchecked item with no category of the same id is dropped; an empty list counts as
            // all checked.
            for (CategoryCheckable category : checkables) {
                if (!category.isSelected()) {
                    allChecked = false;
                    // trouver l'objet category dans la liste
                    for (BaseCategory cat : categories) {
                        if (StringUtils.equals(category.getId(), cat.getId())) {
                            uncheckedCategories.add(cat);
                            break;
                        }
                    }
                }
            }

            // Storing no preference and checking everything are equivalent: on load, a source with
            // nothing stored gets all items checked. The stored ids are the ones left out, as the
            // dynamic module reads them.
            if (allChecked) {
                // si toutes les catégories sont cochées, on efface toutes les catégories
                categoryUserPreferenceManager.removeAllCategories(sourceId);
            } else {
                categoryUserPreferenceManager.replaceAll(sourceId, uncheckedCategories);
            }

            // The widget id goes back under its own key, "responseWidgetIdArg", so the caller can
            // tell which widget the result is for.
            Intent intent = new Intent();
            intent.putExtra("responseWidgetIdArg", widgetId);
            setResult(BaseCustomizableActivity.RESPONSE_CODE_FINISHED, intent);
        }
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull List<BaseCategory> data, boolean fromCache, @Nullable Exception exception) {
        setLoadingState(false);

        // The stored list is the sorted one, so save looks up categories in display order.
        this.categories = CollectionUtils.sortByAlpha(data);

        // construction de la liste des catégories cochables
        final ArrayList<CategoryCheckable> checkables = new ArrayList<>();
        for (BaseCategory category : this.categories) {
            boolean checked = !categoryUserPreferenceManager.contains(sourceId, category);
            checkables.add(new CategoryCheckable(category.getId(), category.getName(), category.getIcon(), checked));
            category.setSelected(checked); // mettre à jour l'état de l'objet au passage
        }

        publishData(checkables);
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {
        setLoadingState(false);
    }
}
