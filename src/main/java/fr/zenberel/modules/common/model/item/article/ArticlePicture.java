package fr.zenberel.modules.common.model.item.article;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class ArticlePicture implements Serializable {

    private String url;

    @Nullable
    public String getUrl() {
        return url;
    }
}
