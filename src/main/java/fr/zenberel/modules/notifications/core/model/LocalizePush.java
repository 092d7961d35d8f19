package fr.zenberel.modules.notifications.core.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Body reporting the geofenced zones the device is in. zoneIds is null when none was ever stored.
 */
public class LocalizePush {
    private final String pushToken;
    private final String uid;
    @Nullable
    private final List<Long> zoneIds;

    public LocalizePush(String pushToken, String uid, @Nullable List<Long> zoneIds) {
        this.pushToken = pushToken;
        this.uid = uid;
        this.zoneIds = zoneIds;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public List<Long> getZoneIds() {
        return zoneIds;
    }
}
