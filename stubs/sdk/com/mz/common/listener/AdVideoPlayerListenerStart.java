/*
 * Stand-in for the Mezzo/MAPPS video start listener (com.mz.common.listener).
 */
package com.mz.common.listener;

import android.view.View;

public interface AdVideoPlayerListenerStart {
    void onReceiveRunningStart(View view, int code);
}
