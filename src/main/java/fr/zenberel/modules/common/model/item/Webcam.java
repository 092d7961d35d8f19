/*
 * Webcam item holding a URL plus links for normal, high and low definition and a thumbnail, all
 * read-only strings that may be null.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

/**
 * représente un item de type WebCam
 */
public class Webcam extends BaseItem {

    private String url;
    private String normalDefLink;
    private String highDefLink;
    private String lowDefLink;
    private String thumbnailLink;

    @Nullable
    public String getUrl() {
        return this.url;
    }

    @Nullable
    public String getNormalDefLink() {
        return normalDefLink;
    }

    @Nullable
    public String getHighDefLink() {
        return highDefLink;
    }

    @Nullable
    public String getLowDefLink() {
        return lowDefLink;
    }

    @Nullable
    public String getThumbnailLink() {
        return thumbnailLink;
    }
}
