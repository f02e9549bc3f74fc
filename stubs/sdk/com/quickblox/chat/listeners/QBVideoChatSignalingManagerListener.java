// Stand-in for the QuickBlox SDK (com.quickblox.chat.listeners): told of each video-call signaling
// channel made, locally (an outgoing call) or not (an incoming call).
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBSignaling;

public interface QBVideoChatSignalingManagerListener {
    void signalingCreated(QBSignaling signaling, boolean createdLocally);
}
