/*
 * Lists the item types, each paired with the key string used by the web service and returned by
 * toString. Some keys differ from the constant names, for example VIDEO_YOUTUBE uses "YOUTUBE" and
 * ARTICLE_PDF uses "PDF". The getType overloads combine a data-hub type and an object type into
 * one value.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.common.utils.EnumUtils;

/**
 * Représente les différents type de données
 */
public enum DynamicType implements EnumFromWS{

    DATAHUB("DATAHUB"),
    CONTACT("CONTACT"),
    WEBCAM("WEBCAM"),
    VIDEO("VIDEO"),
    /**
     * The key, not the constant name, is what BaseItem.get sends as the "type" value.
     */
    VIDEO_YOUTUBE("YOUTUBE"), // sous type de VIDEO
    VIDEO_DAILYMOTION("DAILYMOTION"), // sous type de VIDEO

    WEB("WEB"),
    THIRD_PARTY_APPLICATION("THIRD_PARTY_APPLICATION"),
    ARTICLE("ARTICLE"),
    ARTICLE_PDF("PDF"),
    ARTICLE_COMPLEXE("COMPLEXE"),
    ARTICLE_SIMPLE("SIMPLE"),
    NETWORK("NETWORK"),
    TILED_PHOTO("TILED_PHOTO"),
    PRACTICAL_GUIDE("PRACTICAL_GUIDE"),
    PHOTO("PHOTO"),
    SLOPE("SLOPE"),
    LINK("LINK"),
    LIFT("LIFT"),
    MODULE("MODULE")
    ;

    private final String key;

    DynamicType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return this.key;
    }

    /**
     * Both key strings are turned into constants by EnumUtils.fromKey, and the result is passed to
     * the overload below.
     */
    @Nullable
    public static DynamicType getType(@Nullable String dataHubType, @Nullable String objectType) {
        return getType(EnumUtils.fromKey(DynamicType.values(), dataHubType),
                EnumUtils.fromKey(DynamicType.values(), objectType));
    }

    /**
     * The object type takes priority: (ARTICLE, ARTICLE_PDF) gives ARTICLE_PDF, while (ARTICLE,
     * null) falls back to ARTICLE.
     */
    @Nullable
    public static DynamicType getType(@Nullable DynamicType dataHubType, @Nullable DynamicType objectType) {
        if(objectType != null) return objectType;
        return dataHubType;
    }
}
