/*
 * Holds shared constants: gender codes 1 and 2 and an ad-setting key.
 */
package tordalix.dangeori.mobile.video;

public class Type {
    public static final int TYPE_MAN_N = 1;
    public static final int TYPE_WOMAN_N = 2;
    public static final String AD_SETTING_DISPLAY_05 = "ClubListActivity";

    public Type() {
    }
}
