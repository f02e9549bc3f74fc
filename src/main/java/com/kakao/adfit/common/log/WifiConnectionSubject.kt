/*
 * Shares one connectivity broadcast receiver among any number of callbacks. Each callback is told
 * the current connected state at once and after that only when the state changes. The first
 * observe call checks the state and registers the receiver on that observer's application context.
 * Removing the last observer unregisters the receiver, and so does a broadcast that arrives when
 * no observers remain. Each WifiConnDisposable remembers the value it last passed on, so repeated
 * broadcasts with the same state are not forwarded.
 */
package com.kakao.adfit.common.log

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.util.concurrent.CopyOnWriteArrayList

internal object WifiConnectionSubject {
    /**
     * A copy-on-write list lets setConnected keep iterating while an observer disposes from inside
     * its callback.
     */
    private val observers = CopyOnWriteArrayList<WifiConnDisposable>()

    private var connected: Boolean = false

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (observers.isNotEmpty()) {
                val connected = NetworkUtils.isConnected(context)
                setConnected(connected)
            } else {
                // When a broadcast arrives with nobody listening, the receiver is removed and the
                // network is not queried.
                unregisterReceiverSafely(context, this)
            }
        }
    }

    fun observe(context: Context, onNext: (Boolean) -> Unit): Disposable {
        val disposable = WifiConnDisposable(context.applicationContext, this, onNext)
        addObserver(disposable)
        return disposable
    }

    private fun setConnected(connected: Boolean) {
        this.connected = connected
        observers.forEach {
            it.onNext(connected)
        }
    }

    private fun addObserver(disposable: WifiConnDisposable) {
        if (observers.isEmpty()) {
            val connected = NetworkUtils.isConnected(disposable.context)
            setConnected(connected)
            disposable.context.registerReceiver(
                receiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
        observers.add(disposable)
        // A new observer gets the cached state right away, even when the receiver was already
        // registered.
        disposable.onFirst(connected)
    }

    private fun removeObserver(disposable: WifiConnDisposable) {
        if (observers.isEmpty()) {
            return
        }
        observers.remove(disposable)
        if (observers.isEmpty()) {
            unregisterReceiverSafely(disposable.context, receiver)
        }
    }

    private fun unregisterReceiverSafely(context: Context, receiver: BroadcastReceiver) {
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            // ignore
        }
    }

    private class WifiConnDisposable(
        val context: Context,
        private val parent: WifiConnectionSubject,
        private val downStream: (connected: Boolean) -> Unit
    ) : Disposable {
        private var disposed = false
        private var lastConnected: Boolean = false

        override fun isDisposed(): Boolean {
            return disposed
        }

        override fun dispose() {
            if (disposed) {
                return
            }
            parent.removeObserver(this)
            // disposed is set after removal, so a second dispose call returns early and does not
            // touch the list again.
            disposed = true
        }

        fun onFirst(connected: Boolean) {
            if (disposed) {
                return
            }
            lastConnected = connected
            downStream(lastConnected)
        }

        fun onNext(connected: Boolean) {
            if (disposed) {
                return
            }
            // Example: with last value true, broadcasts of true and then false deliver only false.
            if (lastConnected != connected) {
                lastConnected = connected
                downStream(lastConnected)
            }
        }
    }
}
