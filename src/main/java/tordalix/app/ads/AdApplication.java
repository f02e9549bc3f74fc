/*
 * Reads the AdConfig annotation from the running Application subclass at startup and exposes it to
 * the rest of the ad code.
 */
package tordalix.app.ads;

import tordalix.app.ads.annotation.AdConfig;
import tordalix.app.libs.LibsApplication;

/**
 * Ad Application
 *
 */
public class AdApplication extends LibsApplication {

    private AdConfig adConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        adConfig = this.getClass().getAnnotation(AdConfig.class);
    }

    /**
     * Null until onCreate has run, and also null when the concrete subclass carries no AdConfig
     * annotation.
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }
}
