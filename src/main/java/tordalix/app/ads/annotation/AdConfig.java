package tordalix.app.ads.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Ad configuration, put on the Application subclass and read by AdApplication: the ad and stats
 * server hosts (host[:port], no scheme; the debug ones are used when the app's build type holds
 * "debug") and each ad network's ids.
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Target(ElementType.TYPE)
public @interface AdConfig {
    String adHost();
    String debugAdHost();
    String statsHost();
    String debugStatsHost();

    String getCaulyGoogleCode();
    String getCaulyDefaultCode();

    String getAdPieAppId();
    String getAdPieBannerSlotId();
    String getAdPieInterstitialSlotId();

    String getAdmobAppId();
    String getAdmobBannerUnitId();
    String getAdmobGoogleBannerUnitId();
    String getAdmobInterstitialUnitId();
    String getAdmobGoogleInterstitialUnitId();

    String getAdfitClientId();

    String getMezzoPublisherCode();
    String getMezzoPublisherCodeGoogle();
    String getMezzoMediaCode();
    String getMezzoMediaCodeGoogle();
    String getMezzoBannerSectionCode();
    String getMezzoBannerSectionCodeGoogle();
    String getMezzoInterstitialSectionCode();
    String getMezzoInterstitialSectionCodeGoogle();
    String getMezzoVideoSectionCode();
    String getMezzoVideoSectionCodeGoogle();
}
