package fr.zenberel.modules.notifications.core.model;

import java.util.List;

/**
 * Body of the push registration: the device token with its uid, language and selected categories.
 */
public class Register {
    private final String platform;
    private final String token;
    private final String uid;
    private final String lang;
    private final boolean subscribe;
    private final List<Long> categoryIds;

    public Register(String platform, String token, String uid, String lang, boolean subscribe, List<Long> categoryIds) {
        this.platform = platform;
        this.token = token;
        this.uid = uid;
        this.lang = lang;
        this.subscribe = subscribe;
        this.categoryIds = categoryIds;
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getLang() {
        return lang;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }
}
