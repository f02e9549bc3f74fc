/*
 * Stand-in for the Kakao AdFit SDK's foreground observer (com.kakao.adfit.common.log), which no
 * registry serves: ON_START reports the foreground, ON_STOP the background, until stopped.
 */
package com.kakao.adfit.common.log

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.OnLifecycleEvent

internal class ForegroundEventObserver(
    lifecycle: Lifecycle,
    private val onForeground: (LifecycleEventObserver) -> Unit,
    private val onBackground: (LifecycleEventObserver) -> Unit
) : LifecycleEventObserver(lifecycle) {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (isStopped()) return
        onForeground(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (isStopped()) return
        onBackground(this)
    }
}
