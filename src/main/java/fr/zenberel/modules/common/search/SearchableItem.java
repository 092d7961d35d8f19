/*
 * Holds the id, name, type and sub-type of one search result. All four are set once in the
 * constructor and only read back through getters, and the name, type and sub-type are marked as
 * possibly null.
 */
package fr.zenberel.modules.common.search;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.model.item.DynamicType;

public class SearchableItem {

    private long id;
    private String name;
    private DynamicType type;
    private DynamicType subType;

    /**
     * No argument is checked, so null values pass straight through to the getters.
     */
    public SearchableItem(long id, String name, DynamicType type, DynamicType subType) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.subType = subType;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public DynamicType getType() {
        return type;
    }

    @Nullable
    public DynamicType getSubType() {
        return subType;
    }
}
