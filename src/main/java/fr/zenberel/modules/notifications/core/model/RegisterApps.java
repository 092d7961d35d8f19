package fr.zenberel.modules.notifications.core.model;

import java.util.List;

/**
 * Body telling the server which app versions the user follows.
 */
public class RegisterApps {
    private final String uid;
    private final List<Integer> appIds;

    public RegisterApps(String uid, List<Integer> appIds) {
        this.uid = uid;
        this.appIds = appIds;
    }

    public String getUid() {
        return uid;
    }

    public List<Integer> getAppIds() {
        return appIds;
    }
}
