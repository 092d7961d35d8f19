/*
 * Wraps one Source, set once at construction and exposed read-only through getSource.
 */
package fr.zenberel.modules.common;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.config.Source;

public class BaseSourceHolderConfiguration {

    private final Source source;

    public BaseSourceHolderConfiguration(@NonNull Source source) {
        this.source = source;
    }

    @NonNull
    public Source getSource() {
        return source;
    }
}
