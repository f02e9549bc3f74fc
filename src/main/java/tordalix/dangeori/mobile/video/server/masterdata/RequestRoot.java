/*
 * Base of every request the encoder sends, which serializes all of its fields. The constructor
 * fixes appType, os and nationCode, derives store from the configured store name and takes
 * deviceLanguage from the default Locale, so subclasses set only msgType, status and their own
 * fields.
 */
package tordalix.dangeori.mobile.video.server.masterdata;

import tordalix.dangeori.mobile.app.DangeoriApplication;

import java.io.Serializable;
import java.util.Locale;

public class RequestRoot implements Serializable {
	private String msgType;
	private Integer status;
	private String appType;
	private String os;
	private String store;
	private String deviceLanguage;
	private String nationCode;
	
	public RequestRoot(){
		appType = "3";
		os = "1";
		store = getStoreType();
		deviceLanguage = Locale.getDefault().getLanguage();
		nationCode = "123";
	}

	public String getMsgType() {
		return msgType;
	}
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	@Override
	public String toString() {
		return "RequestRoot [msgType=" + msgType + "]";
	}
	
	/**
	 * Returns "2" only for the exact, case-sensitive name tstore and "1" for every other name.
	 */
	private String getStoreType(){
		if( DangeoriApplication.getInstance().getConfig().getStoreName().equals("tstore") ){
			return "2";
		}else{
			return "1";
		}
	}

}
