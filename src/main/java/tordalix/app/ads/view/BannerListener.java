package tordalix.app.ads.view;

/**
 * BannerView calls these synchronously, on the thread that calls loadAd or handles the touch.
 */
public interface BannerListener {
	/**
	 * 배너 광고 읽어오기 성공했을 때
	 */
	public void onLoadSuccess(String adNo, String advertiserNo);
	
	/**
	 * 광고 읽어오기 실패했을 때
	 */
	public void onLoadFail();
	
	/**
	 * 배너 광고 클릭했을 때
	 */
	public void onClickAD(String adNo, String advertiserNo);
}
