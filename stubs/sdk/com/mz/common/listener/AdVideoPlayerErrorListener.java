/*
 * Stand-in for the Mezzo/MAPPS video error listener (com.mz.common.listener).
 */
package com.mz.common.listener;

import android.media.MediaPlayer;

public interface AdVideoPlayerErrorListener {
    void onError(MediaPlayer player, int what, int extra);
}
