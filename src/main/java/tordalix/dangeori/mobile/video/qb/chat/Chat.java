/*
 * Sends QuickBlox chat messages over an XMPP connection and releases it, either of which may throw
 * Smack exceptions.
 */
package tordalix.dangeori.mobile.video.qb.chat;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public interface Chat {
    void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException;

    void release() throws XMPPException;
}
