package fr.zenberel.modules.common.utils;

public class DistanceUtils {

    private static final double FEET_PER_METER = 3.2808399;

    /**
     * Converts metres to feet (5280 feet make a mile).
     */
    public static double metricToImperialDistance(float meters) {
        return meters * FEET_PER_METER;
    }
}
