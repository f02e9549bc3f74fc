/*
 * Stand-in for the Kakao AdFit SDK's lifecycle observer base (com.kakao.adfit.common.log), which
 * no registry serves: start() registers on the lifecycle, stop() removes it for good.
 */
package com.kakao.adfit.common.log;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;

public class LifecycleEventObserver implements LifecycleObserver {
    private final Lifecycle lifecycle;
    private boolean started = false;
    private boolean stopped = false;

    public LifecycleEventObserver(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void start() {
        if (started || stopped) return;
        started = true;
        lifecycle.addObserver(this);
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        lifecycle.removeObserver(this);
    }

    public boolean isStopped() {
        return stopped;
    }
}
