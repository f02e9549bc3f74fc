/*
 * Pairs a QuickBlox chat message with a User profile so the two travel as one item; both fields
 * are null until their setters run.
 */
package tordalix.dangeori.mobile.video.data;

import com.quickblox.chat.model.QBChatMessage;

public class VideoChatMessage {
    private QBChatMessage qbChatMessage;
    private User user;

    public QBChatMessage getQbChatMessage() {
        return qbChatMessage;
    }

    public void setQbChatMessage(QBChatMessage qbChatMessage) {
        this.qbChatMessage = qbChatMessage;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
