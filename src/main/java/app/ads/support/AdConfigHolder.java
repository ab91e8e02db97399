/*
 * Holds one shared AdSettings, built once when the class loads from five p0_2.h() values, and
 * hands it out through getDefaultConfig.
 */
package app.ads.support;

import kotlin.collections.p0_2;

public abstract class AdConfigHolder {
    /**
     * Built once and shared, so every caller of getDefaultConfig gets the same instance.
     */
    private static final AdSettings defaultConfig = new AdSettingsImpl(p0_2.h(), p0_2.h(), p0_2.h(), p0_2.h(), p0_2.h());

    public static final AdSettings getDefaultConfig() {
        return defaultConfig;
    }
}
