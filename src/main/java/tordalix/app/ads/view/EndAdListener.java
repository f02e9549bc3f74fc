package tordalix.app.ads.view;

/**
 * EndAdManager passes 9999 to both close callbacks. On a right-button close, onLeftClickEnd also
 * follows onRightClickEnd.
 */
public interface EndAdListener {
	/**
	 * 광고 읽어오기 성공했을 때
	 */
	public void onLoadSuccessEnd(String adNo, String advertiserNo);
	
	/**
	 * 광고 읽어오기 실패했을 때
	 * -2 : 광고가 결정되지 않았거나 광고 이미지 로드 실패
	 * -1 : 광고 목록이 없음
	 * -99 : 예외 에러
	 */
	public void onLoadFailEnd(int reason);
	
	/**
	 * 광고 클릭했을 때
	 */
	public void onClickADEnd(String adNo, String advertiserNo);
	
	/**
	 * 종료 광고가 닫혔거나 보여줄 수 없을 때
	 */
	public void onLeftClickEnd(int result);
	
	/**
	 * 종료 광고에서 오른쪽 버튼을 눌러 닫았을 때
	 */
	public void onRightClickEnd(int result);
}
