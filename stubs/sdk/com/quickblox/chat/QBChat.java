// Stand-in for the QuickBlox SDK (com.quickblox.chat): the common type of the chats a message
// arrives on (see QBPrivateChat).
package com.quickblox.chat;

public abstract class QBChat {
}
