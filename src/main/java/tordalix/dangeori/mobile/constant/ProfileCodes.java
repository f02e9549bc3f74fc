package tordalix.dangeori.mobile.constant;

public class ProfileCodes {

    /**
     * Fields of this interface are implicitly public static final; each value is a single
     * uppercase letter.
     */
    public interface ProfileCodeValues {
        /**
         * 프로필 코드 (D)
         */
        String PROFILE_CODE_D = "D";

        /**
         * 프로필 코드 (E)
         */
        String PROFILE_CODE_E = "E";
    }
}
