package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

/**
 * Entry of an article's dynamic data list, holding only a title.
 */
public class DynamicData {


    private String title;

    public DynamicData() {
    }


    @Nullable
    public String getTitle() {
        return title;
    }
}
