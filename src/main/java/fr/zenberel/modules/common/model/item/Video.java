/*
 * Video item with a thumbnail and a URL, which stores its title as the name and its subtitle as
 * the description.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

/**
 * représente un item de type Video
 */
public class Video extends BaseItem {

    private String thumbnail;
    private String url;

    public Video() {
    }

    /**
     * The type is fixed to VIDEO_YOUTUBE; because setType keeps the first non-null value, later
     * setType calls cannot change it.
     */
    public Video(String title, String subtitle, String url) {
        this.setName(title);
        this.setDescription(subtitle);
        this.setType(DynamicType.VIDEO_YOUTUBE);
        this.url = url;
    }

    public void setTitle(@Nullable String title) {
        this.setName(title);
    }

    @Nullable
    public String getThumbnail() {
        return this.thumbnail;
    }

    @Nullable
    public String getUrl() {
        return this.url;
    }

}
