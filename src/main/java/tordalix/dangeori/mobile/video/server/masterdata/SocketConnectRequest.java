package tordalix.dangeori.mobile.video.server.masterdata;

/**
 * Connect body ("00"): the user seq and this device's UUID.
 */
public class SocketConnectRequest extends RequestRoot {
	private Integer userSeq;
	private String udid;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}
}
