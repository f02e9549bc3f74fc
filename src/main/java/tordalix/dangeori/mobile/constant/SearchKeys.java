/*
 * Holds string constants for search conditions: three condition keys (region, style, age) and, in
 * a nested interface, four intent key names.
 */
package tordalix.dangeori.mobile.constant;

/**
 * Has only constants and no state or methods, so each value is read straight from the class.
 */
public class SearchKeys {
    /**
     * 지역 Key
     */
    public static final String REGION_KEY = "region";

    /**
     * 스타일 Key
     */
    public static final String STYLE_KEY = "style";

    /**
     * 연령 Key
     */
    public static final String AGE_KEY = "age";

    /**
     * 검색 조건 Intent 키
     */
    public interface SearchIntentKeys {
        /**
         * 튜토리얼
         */
        String INTENT_TYPE_TUTORIAL = "intent_type_tutorial";

        /**
         * 지역
         */
        String INTENT_TYPE_REGION = "intent_type_region";

        /**
         * 연령
         */
        String INTENT_TYPE_AGE = "intent_type_age";

        /**
         * 스타일
         */
        String INTENT_TYPE_STYLE = "intent_type_style";
    }
}
