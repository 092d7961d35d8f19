/*
 * Holds the client settings read once at startup: app ids, root URL, customer type, ski resort,
 * units, run mode and kiosk flag. One instance is installed through set and read through
 * getInstance, which throws until set has been called. The boolean helpers compare the stored
 * codes with the constants declared at the top of the class.
 */
package fr.zenberel.modules.common.config;

import androidx.annotation.NonNull;

public class ClientConfig {
    public static final int MODE_APP = 1;
    public static final int MODE_SDK = 2;
    public static final int MODE_APP_SKIPLUS = 3;

    public static final int UNIT_TEMPERATURE_CELSIUS = 1;
    public static final int UNIT_TEMPERATURE_FARHENHEIT = 2;

    public static final int UNIT_MEASUREMENT_METERS = 1;
    public static final int UNIT_MEASUREMENT_MILES = 2;

    public static final String CUSTOMER_CITY = "CITY";
    public static final String CUSTOMER_MOUNTAIN = "MOUNTAIN";

    public static final String SKI_RESORT_AREA_EU = "EU";
    public static final String SKI_RESORT_AREA_US = "US";

    /**
     * Shared by every caller. Only set changes it, and set is not synchronized.
     */
    private static ClientConfig instance;
    public final String rootUrl;
    public final boolean languageChoice;
    public final int appId;
    public final int parentAppId;
    public final boolean kiosk;
    public final int skiPlusResortId;
    private final int unitMeasurement;
    private final int unitTemperature;
    private final String customerType;
    private final int runMode;
    private final String skiPlusResortArea;

    /**
     * Values are stored as given with no checks, so any unit or mode code other than the constants
     * makes the matching helper return false.
     */
    public ClientConfig(int parentAppId, int appId, String rootUrl, String customerType, int skiPlusResortId, String skiPlusResortArea, boolean languageChoice, int unitMeasurement, int unitTemperature, int runMode, boolean kiosk) {
        this.parentAppId = parentAppId;
        this.appId = appId;
        this.rootUrl = rootUrl;
        this.customerType = customerType;
        this.skiPlusResortId = skiPlusResortId;
        this.skiPlusResortArea = skiPlusResortArea;
        this.languageChoice = languageChoice;
        this.unitMeasurement = unitMeasurement;
        this.unitTemperature = unitTemperature;
        this.runMode = runMode;
        this.kiosk = kiosk;
    }

    /**
     * Any code other than 1 counts as not Celsius, and likewise for measurement below.
     */
    public boolean isDefaultUnitTemperatureCelsius() {
        return this.unitTemperature == UNIT_TEMPERATURE_CELSIUS;
    }

    public boolean isDefaultUnitMeasurementMeters() {
        return this.unitMeasurement == UNIT_MEASUREMENT_METERS;
    }

    public boolean isCustomerTypeMountain() {
        // Ignores letter case, so "mountain" matches. customerType must not be null here, as
        // equalsIgnoreCase is called on it.
        return this.customerType.equalsIgnoreCase(CUSTOMER_MOUNTAIN);
    }

    public boolean isSDKMode() {
        return this.runMode == MODE_SDK;
    }

    public boolean isFromSkiPlus() {
        return this.runMode == MODE_APP_SKIPLUS;
    }

    public static void set(ClientConfig mConfig) {
        // Replaces any earlier instance. Passing null makes getInstance throw again.
        ClientConfig.instance = mConfig;
    }

    @NonNull
    public static ClientConfig getInstance() {
        if (ClientConfig.instance == null) {
            throw new RuntimeException("Client Configuration not initialized");
        }
        return ClientConfig.instance;

    }

    public boolean isAppEU() {
        // The constant is on the left, so a null area gives false. A value that is neither EU nor
        // US makes both methods false.
        return SKI_RESORT_AREA_EU.equalsIgnoreCase(skiPlusResortArea);
    }

    public boolean isAppUS() {
        return SKI_RESORT_AREA_US.equalsIgnoreCase(skiPlusResortArea);
    }
}
