package tordalix.app.ads.view;

/**
 * Callbacks for interstitial ad loading, clicks and closing.
 */
public interface InterstitialListener {
    public void onLoadSuccessInterstitial(String adId, String platFormno);	// 로딩 성공
    public void onLoadFailInterstitial(int what);					// 로딩 실패
    public void onClickADInterstitial(String adId, String platFormno);		// 배너 클릭 성공
    public void onClosedInterstitial();
}
