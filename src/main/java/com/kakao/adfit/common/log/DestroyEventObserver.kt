package com.kakao.adfit.common.log

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.OnLifecycleEvent

/**
 * Observe lifecycle event [Lifecycle.Event.ON_DESTROY].
 *
 * When [ON_DESTROY][Lifecycle.Event.ON_DESTROY] event occurred and not stopped,
 * call [destroyCallback] and stop observer.
 *
 * Observing can also be stopped manually by invoking [stop].
 *
 * @see observeDestroy
 */
internal class DestroyEventObserver(
    lifecycle: Lifecycle,
    private val destroyCallback: (LifecycleEventObserver) -> Unit
) : LifecycleEventObserver(lifecycle) {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Skips the callback once stopped, including after a manual stop() call.
        if (isStopped()) return

        destroyCallback(this)
        stop()
    }
}
