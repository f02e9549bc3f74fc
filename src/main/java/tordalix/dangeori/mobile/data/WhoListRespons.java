/*
 * Groups two flags, two counts and a list of WhoListData entries into one object, read and written
 * field by field through its getters and setters.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class WhoListRespons {
	boolean			need_fam;
	boolean       need_item; 
	/**
	 * Both counts are held as Strings, so any caller doing arithmetic on them must parse them
	 * first.
	 */
	String 			good_cnt;
	String 			nogood_cnt;
	private List<WhoListData>	list;
	
	
	public boolean isNeed_fam() {
		return need_fam;
	}
	public void setNeed_fam(boolean need_fam) {
		this.need_fam = need_fam;
	}
	public boolean isNeed_item() {
		return need_item;
	}
	public void setNeed_item(boolean need_item) {
		this.need_item = need_item;
	}
	public String getGood_cnt() {
		return good_cnt;
	}
	public void setGood_cnt(String good_cnt) {
		this.good_cnt = good_cnt;
	}
	public String getNogood_cnt() {
		return nogood_cnt;
	}
	public void setNogood_cnt(String nogood_cnt) {
		this.nogood_cnt = nogood_cnt;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object.
	 */
	public List<WhoListData> getList() {
		return list;
	}
	public void setList(List<WhoListData> list) {
		this.list = list;
	}
	
	
	
}
