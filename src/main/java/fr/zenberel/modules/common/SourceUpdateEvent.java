/*
 * Immutable event holding a source id and a module key, built from a Source or from both values
 * directly.
 */
package fr.zenberel.modules.common;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.config.Source;

public class SourceUpdateEvent {

    public final long sourceId;

    public final String moduleKey;

    public SourceUpdateEvent(@NonNull Source source) {
        this.sourceId = source.getId();
        // The key is read through the source's factory, so the source must have one.
        this.moduleKey = source.getFactory().getKey();
    }

    public SourceUpdateEvent(long sourceId, @NonNull String key) {
        this.sourceId = sourceId;
        this.moduleKey = key;
    }

}
