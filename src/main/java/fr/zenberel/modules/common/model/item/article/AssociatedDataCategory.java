/*
 * Serializable group of BaseItem entries under a numeric id and a name. Jackson reads the name
 * from the JSON key "category". There are no setters or constructors, and each field keeps its
 * default (0 or null) until it is filled in.
 */
package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;

public class AssociatedDataCategory implements Serializable {

    private long id;

    @JsonProperty("category")
    private String name;

    private ArrayList<BaseItem> data;

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public ArrayList<BaseItem> getData() {
        return data;
    }
}
