/*
 * Serializable pair of a map id and a point id, exposed only through getters, with each id 0
 * unless set.
 */
package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;

public class ImageMapLink implements Serializable {
    private long mapId;
    private long pointId;

    public long getMapId() {
        return mapId;
    }

    public long getPointId() {
        return pointId;
    }
}
