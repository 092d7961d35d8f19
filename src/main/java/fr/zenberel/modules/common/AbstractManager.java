package fr.zenberel.modules.common;

/**
 * Base of the managers working for one source: the source id goes into their cache keys and
 * REST calls, so it must be set before they are used.
 */
public abstract class AbstractManager {

    private long sourceId;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
