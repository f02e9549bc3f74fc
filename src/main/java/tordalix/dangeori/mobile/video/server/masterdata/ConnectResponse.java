/*
 * Reply carrying a quickBloxSeq value, an Integer that stays null when it is never set.
 */
package tordalix.dangeori.mobile.video.server.masterdata;

public class ConnectResponse extends ResponseRoot {
	private Integer quickBloxSeq;

	public Integer getQuickBloxSeq() {
		return quickBloxSeq;
	}

	public void setQuickBloxSeq(Integer quickBloxSeq) {
		this.quickBloxSeq = quickBloxSeq;
	}
}
