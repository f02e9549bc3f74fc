/*
 * Two int flags, 0 for off and 1 for on. As interface fields they are implicitly public despite
 * having no modifier.
 */
package tordalix.dangeori.mobile.app;

public class StatusCodes {
	public static interface StatusFlag {
		static final int STATUS_OFF = 0;
		static final int STATUS_ON = 1;
	}
}
