package tordalix.app.ads.house;

/**
 * Callbacks for house banner loading and clicks.
 */
public interface HouseListener {
    public void onLoadSuccess_House(String adId);	// 로딩 성공
    public void onLoadFail_House();					// 로딩 실패
    public void onClickAD_House(String adId);		// 배너 클릭 성공
}
