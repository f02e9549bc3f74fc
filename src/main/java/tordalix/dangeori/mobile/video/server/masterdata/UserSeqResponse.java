/*
 * Reply that adds one nullable userSeq to the shared ResponseRoot fields.
 */
package tordalix.dangeori.mobile.video.server.masterdata;

public class UserSeqResponse extends ResponseRoot {
	private Integer userSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
}
