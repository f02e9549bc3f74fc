/*
 * Carries a list of MemberPhotoData under the field name photo, stored and returned by reference.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class MemberPhotoRespons {
	private List<MemberPhotoData> photo;
	
	public List<MemberPhotoData> getPhoto() {
		return photo;
	}

	public void setPhoto(List<MemberPhotoData> photo) {
		this.photo = photo;
	}

}
