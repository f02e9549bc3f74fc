/*
 * Request that adds one nullable userSeq to the common fields of RequestRoot.
 */
package tordalix.dangeori.mobile.video.server.masterdata;

public class CuserMatchStartRequest extends RequestRoot {
	private Integer userSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
}
