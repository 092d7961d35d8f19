/*
 * Section of sliding content with an optional title, a list of SlidingContentItem entries and an
 * int highlight value. It exposes only getters; the title and list may be null and the int
 * defaults to 0.
 */
package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class SlidingContent implements Serializable {

    private String sectionTitle;

    private ArrayList<SlidingContentItem> content;

    private int highlightContent;

    @Nullable
    public String getSectionTitle() {
        return sectionTitle;
    }

    @Nullable
    public ArrayList<SlidingContentItem> getContent() {
        return content;
    }

    public int getHighlightContent() {
        return highlightContent;
    }
}
