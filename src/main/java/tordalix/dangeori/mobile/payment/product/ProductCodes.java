/*
 * Holds the plan and product identifier strings as public constants so other code can refer to
 * each plan by a field name instead of a literal. Because each field is a compile-time constant
 * String, its value is copied into every class that uses it at compile time, so changing a value
 * means recompiling those classes too.
 */
package tordalix.dangeori.mobile.payment.product;

public class ProductCodes {

    public static final String SPECIAL_AUTO_PLAN = "special_auto";
    public static final String SPECIAL_AUTO_PLAN_1 = "special_auto1";
    /**
     * Unlike the grouped constants below, the names of this one and the PLAN_ entries carry no
     * prefix that matches the string, so look up the value itself when matching.
     */
    public static final String OA_PLAN = "OA00675750";
    public static final String PLAN_0910022248 = "0910022248";
    public static final String PLAN_0910022243 = "0910022243";
    public static final String PLAN_0910022244 = "0910022244";
    public static final String PLAN_0910022245 = "0910022245";
    public static final String PLAN_0910022246 = "0910022246";
    public static final String PLAN_0910022247 = "0910022247";

    /**
     * The numeric suffix in each name matches the one in its value, for example REGULAR_PLAN_180
     * holds "regular180".
     */
    public static final String REGULAR_PLAN_180 = "regular180";
    public static final String REGULAR_PLAN_190 = "regular190";
    public static final String REGULAR_PLAN_200 = "regular200";
    public static final String REGULAR_PLAN_210 = "regular210";
    public static final String REGULAR_PLAN_220 = "regular220";
    public static final String REGULAR_PLAN_230 = "regular230";
    public static final String REGULAR_PLAN_240 = "regular240";
    public static final String REGULAR_PLAN_250 = "regular250";
    public static final String REGULAR_PLAN_260 = "regular260";
    public static final String REGULAR_PLAN_270 = "regular270";
    public static final String REGULAR_PLAN_280 = "regular280";
    public static final String REGULAR_PLAN_290 = "regular290";
    public static final String REGULAR_PLAN_350 = "regular350";

    /**
     * Same naming rule as the regular group: LIME_PLAN_321 holds "lime321".
     */
    public static final String LIME_PLAN_50  = "lime50";
    public static final String LIME_PLAN_100 = "lime100";
    public static final String LIME_PLAN_210 = "lime210";
    public static final String LIME_PLAN_321 = "lime321";
    public static final String LIME_PLAN_550 = "lime550";

    /**
     * "special" is a prefix of SPECIAL_AUTO_PLAN and SPECIAL_AUTO_PLAN_1, so a startsWith check
     * would match all three; compare with equals.
     */
    public static final String SPECIAL_PLAN = "special";

}
