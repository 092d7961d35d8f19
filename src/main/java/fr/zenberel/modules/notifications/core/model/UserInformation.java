package fr.zenberel.modules.notifications.core.model;

/**
 * Body of the mobile user lookup.
 */
public class UserInformation {
    private final String uid;
    private final String token;
    private final int appId;

    public UserInformation(String uid, String token, int appId) {
        this.uid = uid;
        this.token = token;
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getAppId() {
        return appId;
    }
}
