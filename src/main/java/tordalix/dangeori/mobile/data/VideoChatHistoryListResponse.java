package tordalix.dangeori.mobile.data;

import java.util.List;

/**
 * The videochat.list reply: the video chats of this member, newest first.
 */
public class VideoChatHistoryListResponse {

    List<VideoChat> list;

    public List<VideoChat> getList() {
        return list;
    }
}
