package tordalix.dangeori.mobile.util2;

/**
 * Shared string keys. Changing a value breaks any place that reads the old one.
 */
public class TermsKeys {

    public static final String KEY_SMS = "term_sms";
    public static final String KEY_PERSONAL = "term_personal";
    public static final String KEY_CLAUSE = "term_clause";


    public static final String KEY_INFO_TYPE = "TYPE_INTENT_TERMS_INFO_TYPE";

}
