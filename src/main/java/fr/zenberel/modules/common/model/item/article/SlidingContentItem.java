/*
 * Title and text pair for one SlidingContent entry; both may be null and are read through getters.
 */
package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class SlidingContentItem implements Serializable {
    private String title;
    private String content;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getContent() {
        return content;
    }
}
