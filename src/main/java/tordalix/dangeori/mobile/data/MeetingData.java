package tordalix.dangeori.mobile.data;

/**
 * One row of the send.meeting reply (a meeting request this member sent); state is "W" or "R".
 * The row has the fields of a received request (MeetingRecvData). meetingMemberData is built from
 * the row's member fields by the adapter.
 */
public class MeetingData extends MeetingRecvData {
}
