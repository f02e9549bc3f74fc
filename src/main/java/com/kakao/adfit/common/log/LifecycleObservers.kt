package com.kakao.adfit.common.log

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

/**
 * Observe lifecycle event [ON_DESTROY][Lifecycle.Event.ON_DESTROY]
 * of this owner's lifecycle.
 *
 * @see DestroyEventObserver
 */
internal fun LifecycleOwner.observeDestroy(
    onDestroy: (LifecycleEventObserver) -> Unit
): DestroyEventObserver = lifecycle.observeDestroy(onDestroy)

/**
 * Observe lifecycle event [ON_DESTROY][Lifecycle.Event.ON_DESTROY].
 *
 * The returned observer is already started.
 *
 * @see DestroyEventObserver
 */
internal fun Lifecycle.observeDestroy(
    onDestroy: (LifecycleEventObserver) -> Unit
): DestroyEventObserver = DestroyEventObserver(this, onDestroy).apply { start() }

/**
 * Observes lifecycle events to determine whether the application is in the
 * foreground or in the background, notifying [onForeground] and [onBackground].
 *
 * The returned observer is already started.
 *
 * @see ForegroundEventObserver
 */
internal fun Lifecycle.observeForeground(
    onForeground: (LifecycleEventObserver) -> Unit,
    onBackground: (LifecycleEventObserver) -> Unit
): ForegroundEventObserver = ForegroundEventObserver(
    this,
    onForeground,
    onBackground
).apply { start() }
