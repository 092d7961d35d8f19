package fr.zenberel.modules.common.category.checkable;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * One row of a category check list.
 */
public class CategoryCheckable implements Serializable {

    private final String id;
    private final String name;
    /**
     * Icon URL.
     */
    private final String icon;
    private boolean selected;

    public CategoryCheckable(String id, String name, @Nullable String icon, boolean selected) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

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
