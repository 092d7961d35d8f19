/*
 * Slope item, a Way with no fields of its own.
 */
package fr.zenberel.modules.common.model.item;

public class Slope extends Way {

    public Slope() {
    }

    public Slope(long mapId, long id) {
        super(mapId, id);
    }
}
