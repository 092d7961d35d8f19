/*
 * Serializable value object for one feed entry, holding a nullable title, description, category,
 * publication date and link. Its only logic is a lazily computed, cached conversion of the
 * description.
 */
package fr.zenberel.modules.jei.core.model;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

import org.joda.time.DateTime;

@SuppressWarnings({"unused", "WeakerAccess"})
public class JEIFeed implements Serializable {
    
    @Nullable
    private String title;

    @Nullable
    private String description;

    // Cache for getDescriptionHTML(). No constructor sets it, and because it is not transient, it
    // is serialized with the other fields once computed.
    @Nullable
    private String descriptionHtml;

    @Nullable
    private String category;

    @Nullable
    private DateTime pubDate;

    @Nullable
    private String link;

    // Leaves every field null, so every getter returns null until the fields are filled by other
    // means.
    public JEIFeed() {

    }

    public JEIFeed(@Nullable final String title, @Nullable final String description, @Nullable final String category,
                   @Nullable final DateTime pubDate, @Nullable final String link) {
        this.title = title;
        this.description = description;
        this.category = category;
        this.pubDate = pubDate;
        this.link = link;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getDescriptionHTML() {
        // Despite the getter's name, the cached value is the String form of
        // StringUtils.fromHtml(description). It is computed on the first call that finds a
        // description and reused afterwards, and it stays null while description is null.
        if(descriptionHtml == null && description != null) {
            descriptionHtml = StringUtils.fromHtml(description).toString();
        }
        return descriptionHtml;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    @Nullable
    public DateTime getPubDate() {
        return pubDate;
    }

    @Nullable
    public String getLink() {
        return link;
    }
}
