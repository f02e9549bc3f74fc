/*
 * Callback contract for ad lifecycle events, from request through display, click, close, failure,
 * load, expiry, pause, resume, refresh and stop. Most events come in a code-only form and a Detail
 * form; onStopped has only one form.
 */
package tordalix.app.ads;

/**
 * Ad Event Listener
 *
 */
public interface AdEventListener {
	void onRequested();
	void onRequestedCode(int code);
	/**
	 * Detail variants add an err value and a message to the same code that the short form
	 * receives.
	 */
	void onRequestedDetail(int code, int err, String message);

	void onDisplayed(int code);
	void onDisplayedDetail(int code, int err, String message);
	void onClicked(int code);
	void onClickedDetail(int code, int err, String message);
	void onClosed(int code);
	void onClosedDetail(int code, int err, String message);
	void onFailed(int code);
	void onFailedDetail(int code, int err, String message);
	void onLoaded(int code);
	void onLoadedDetail(int code, int err, String message);
	void onExpired(int code);
	void onExpiredDetail(int code, int err, String message);
	void onPaused(int code);
	void onPausedDetail(int code, int err, String message);
	void onResumed(int code);
	void onResumedDetail(int code, int err, String message);
	void onRefreshed(int code);
	void onRefreshedDetail(int code, int err, String message);
	void onStopped(int code);
}
