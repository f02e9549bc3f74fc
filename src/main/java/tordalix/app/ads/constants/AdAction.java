/*
 * Labels for ad lifecycle actions; the fields are not final, so any caller can reassign them.
 */
package tordalix.app.ads.constants;

public class AdAction {
    public static String request = "REQUEST";
    public static String success = "SUCCESS";
    public static String fail = "FAIL";
    public static String skip = "SKIP";
    public static String stop = "STOP";
    public static String resume = "RESUME";
}
