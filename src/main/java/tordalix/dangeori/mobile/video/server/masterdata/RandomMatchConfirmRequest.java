package tordalix.dangeori.mobile.video.server.masterdata;

/**
 * Ready-confirm body ("35"), about the matched user; the answer travels in status.
 */
public class RandomMatchConfirmRequest extends TargetUserRequest {
}
