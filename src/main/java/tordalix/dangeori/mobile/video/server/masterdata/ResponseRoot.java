package tordalix.dangeori.mobile.video.server.masterdata;

import java.io.Serializable;

/**
 * Base of every reply from the master server; MasterSessionHandler picks the subclass by the
 * two-character type in front of the JSON. result is the text "true" on success, and status stays
 * null when the JSON lacks it.
 */
public class ResponseRoot implements Serializable {
	private String msgType;
	private String result;
	private Integer status;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ResponseRoot [msgType=" + msgType + "]";
	}
}
