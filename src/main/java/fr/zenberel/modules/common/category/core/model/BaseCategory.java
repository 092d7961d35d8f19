package fr.zenberel.modules.common.category.core.model;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;

/**
 * Category of a generic source (/generic/{sourceId}/categories).
 */
public class BaseCategory implements Serializable, CollectionUtils.AlphaSortable {

    private String id;
    private String name;
    /**
     * Icon URL.
     */
    private String icon;
    private boolean selected;

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
