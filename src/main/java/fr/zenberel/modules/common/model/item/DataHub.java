/*
 * DataHub item that points to a resource string and can be built directly from a name and a
 * resource; equality also requires equal resources.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;

/**
 * représente une info de type DataHub
 */

public class DataHub extends BaseItem {

    public DataHub() {
    }

    public DataHub(String name, String resource) {
        this.setName(name);
        this.resource = resource;
    }

    private String resource;

    @Nullable
    public String getResource() {
        return resource;
    }

    /**
     * super.equals has already checked that the runtime class and id match, so the cast below
     * always succeeds.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) return false;

        DataHub dataHub = (DataHub) obj;
        return StringUtils.equals(this.resource, dataHub.resource);
    }
}
