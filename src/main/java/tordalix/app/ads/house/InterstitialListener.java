/*
 * Callbacks for the house interstitial: load success with a subtitle, load failure with a result
 * code, close, and click with a title.
 */
package tordalix.app.ads.house;

public interface InterstitialListener {
    public void onLoadSuccessInterstitial_House(String subtitle);      // 하우스 전면
    public void onLoadFailInterstitial_House(int resultCode);
    public void onClosedInterstitial_House();                          // 하우스 전면
    public void onClickADInterstitial_House(String title);             // 하우스 전면
}
