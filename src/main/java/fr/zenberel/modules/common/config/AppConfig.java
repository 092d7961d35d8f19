/*
 * Holds the app's beacon and geo-push switches and the geo-push message, with both switches forced
 * off when the client configuration is in kiosk mode.
 */
package fr.zenberel.modules.common.config;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;

/**
 * Configurations fonctionnelles spécifiques à l'application
 */
public class AppConfig {
    private final boolean beaconSupport;
    private final boolean geoPush;
    private final LocalizedString geoPushMessage;

    AppConfig(boolean beaconSupport, boolean geoPush, LocalizedString geoPushMessage) {
        this.beaconSupport = beaconSupport;
        this.geoPush = geoPush;
        this.geoPushMessage = geoPushMessage;
    }

    public boolean isBeaconSupport() {
        // Reads the global ClientConfig on each call, so it throws when ClientConfig.set has not
        // been called yet.
        return beaconSupport && !ClientConfig.getInstance().kiosk;
    }

    public boolean isGeoPushSupport() {
        return geoPush && !ClientConfig.getInstance().kiosk;
    }

    @Nullable
    public LocalizedString getGeoPushMessage() {
        return geoPushMessage;
    }
}
