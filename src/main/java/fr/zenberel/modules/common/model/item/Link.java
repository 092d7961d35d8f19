/*
 * Link item, a Way with no fields of its own.
 */
package fr.zenberel.modules.common.model.item;

public class Link extends Way {

    public Link() {}

    public Link(long mapId, long id) {
        super(mapId, id);
    }
}
