package tordalix.app.ads.ads.mobon;

/**
 * Callbacks of the Mobon end (exit) popup: load result, ad click and the two buttons.
 */
public interface MobonEndListener {
	void onLoadSuccessEnd();
	void onLoadFailEnd(int adResult, String reason);
	void onClickADEnd();
	void onLeftClickEnd(int adResult);
	void onRightClickEnd(int adResult);
}
