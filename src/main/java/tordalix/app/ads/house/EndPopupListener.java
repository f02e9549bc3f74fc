package tordalix.app.ads.house;

/**
 * Failure codes are -1, -2 and -99. Close callbacks receive 10000.
 */
public interface EndPopupListener {
    public void onLoadSuccessEnd_House(String adId);	// 로딩 성공
    public void onLoadFailEnd_House(int what);					// 로딩 실패
    public void onClickADEnd_House(String adId);		// 배너 클릭 성공
    public void onLeftClickPoppup(int platFormno);			// 엔드팝업 닫힘
    public void onRightClickPopup(int platFormno);
}
