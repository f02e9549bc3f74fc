// Stand-in for the QuickBlox SDK (com.quickblox.chat): a signaling channel of the chat connection.
package com.quickblox.chat;

public interface QBSignaling {
}
