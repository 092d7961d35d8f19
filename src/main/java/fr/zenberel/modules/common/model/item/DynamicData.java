/*
 * Serializable holder for one optional title, kept in Article's list of dynamic data.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class DynamicData implements Serializable {


    private String title;

    public DynamicData() {
    }


    @Nullable
    public String getTitle() {
        return title;
    }
}
