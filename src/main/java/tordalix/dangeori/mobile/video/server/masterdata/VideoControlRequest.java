package tordalix.dangeori.mobile.video.server.masterdata;

/**
 * Volume and screen control body ("41", "43"), about the user in the call; the value travels in
 * status.
 */
public class VideoControlRequest extends TargetUserRequest {
}
