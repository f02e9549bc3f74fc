/*
 * Wraps a single MemberBasic in the field member_basic, so despite its name it holds no
 * collection.
 */
package tordalix.dangeori.mobile.data;

public class MemberBasicList {
	
	private MemberBasic member_basic;

	public MemberBasic getMember_basic() {
		return member_basic;
	}

	public void setMember_basic(MemberBasic member_basic) {
		this.member_basic = member_basic;
	}

}
