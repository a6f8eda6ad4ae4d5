package app.apm2;

import store.ConfigStore;
import app.util.NumberUtils;

/**
 * Stores the sampling rate used for dot and crash reporting.
 */
public class PointRandConfig {

    public static final String pointRandKey = "point_rand";

    public static void setPointRand(String value) {
        float rate = NumberUtils.toFloat(value);
        new ConfigStore("AppConfig").putFloat(pointRandKey, rate);
    }

    public static float getPointRand() {
        // Unset reads as 0, which makes ApmReporter skip every sampled report.
        return new ConfigStore("AppConfig").getFloat(pointRandKey, 0f);
    }
}
