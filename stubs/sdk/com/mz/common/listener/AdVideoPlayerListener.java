/*
 * Stand-in for the Mezzo/MAPPS video player listener (com.mz.common.listener): the callbacks the
 * app implements. onAdPlayerReceive carries the result code (0 loaded, negative errors).
 */
package com.mz.common.listener;

import android.view.View;

public interface AdVideoPlayerListener {
    void onAdPlayerDurationReceive(View view, int duration);
    void onAdPlayerReceive(View view, int code);
}
