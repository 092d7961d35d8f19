/*
 * Way item attached to a map through mapId; equality requires the same class, id and map id.
 */
package fr.zenberel.modules.common.model.item;

public class Way extends BaseItem {

    private long mapId;
    private long wayId;

    public Way() {
    }

    public Way(long mapId, long id) {
        setId(id);
        this.mapId = mapId;
    }

    public long getMapId() {
        return mapId;
    }

    /**
     * Ways with the same id on different maps are not equal. hashCode ignores mapId, which stays
     * consistent because equal ways always share an id.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) return false;
        Way park = (Way) obj;
        return park.mapId == this.mapId;
    }
}
