/*
 * Lift item, a Way with no fields of its own.
 */
package fr.zenberel.modules.common.model.item;

public class Lift extends Way {

    public Lift() {}

    public Lift(long mapId, long id) {
        super(mapId, id);
    }
}
