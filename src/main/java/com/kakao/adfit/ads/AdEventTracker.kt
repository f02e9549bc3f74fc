/*
 * Turns an ad's tracking URL lists into download, render, viewable, click and hide events. Each
 * event keeps a list of callbacks, and the init block registers one callback per event that passes
 * every URL in the matching list to the shared EventUrlSender. Download and render use NORMAL
 * priority and the rest use HIGH. Callers fire an event with onEvent. The SingleEvent instances
 * complete after their first firing, while clickEvent can fire repeatedly.
 */
package com.kakao.adfit.ads

import android.content.Context
import com.kakao.adfit.common.json.Ad
import com.kakao.adfit.common.log.Disposable
import com.kakao.adfit.common.volley.Request
import java.util.concurrent.CopyOnWriteArrayList

internal class AdEventTracker(
    context: Context,
    ad: Ad,
) {

    open class Event {

        /**
         * A null list marks the event completed. The copy-on-write list iterates over a snapshot,
         * so observers can be added or removed during onEvent.
         */
        private var observers: CopyOnWriteArrayList<() -> Unit>? = CopyOnWriteArrayList()

        val isCompleted: Boolean
            get() = observers == null

        /**
         * On a completed event nothing is added and the DISPOSED handle is returned.
         */
        fun observe(observer: () -> Unit): Disposable {
            val added = addObserver(observer)
            if (!added) {
                return Disposable.DISPOSED
            }
            return object : Disposable {
                private var event: Event? = this@Event

                override fun isDisposed(): Boolean = event == null

                override fun dispose() {
                    // Clearing event makes repeated dispose calls no-ops.
                    event?.apply {
                        removeObserver(observer)
                        event = null
                    }
                }
            }
        }

        private fun addObserver(observer: () -> Unit): Boolean {
            if (isCompleted) {
                return false
            }
            observers!!.add(observer)
            return true
        }

        private fun removeObserver(observer: () -> Unit): Boolean {
            if (isCompleted) {
                return false
            }
            observers!!.remove(observer)
            return true
        }

        /**
         * Runs observers in registration order, and does nothing once completed.
         */
        open fun onEvent() {
            if (isCompleted) return
            observers!!.forEach {
                it.invoke()
            }
        }

        fun complete() {
            observers = null
        }
    }

    /**
     * Fires at most once, because the first onEvent completes it and drops all observers.
     */
    class SingleEvent : Event() {

        override fun onEvent() {
            super.onEvent()
            complete()
        }
    }

    val durationEventUrls: ArrayList<String> = ad.durationEvents ?: arrayListOf()
    val downloadEvent: SingleEvent = SingleEvent()
    val renderEvent: SingleEvent = SingleEvent()
    val viewableEvent: SingleEvent = SingleEvent()
    val clickEvent: Event = Event()
    val hideEvent: SingleEvent = SingleEvent()

    init {
        // A missing list becomes empty, so that event's observer sends nothing.
        val downloadedEventUrls = ad.downloadedEvents ?: emptyList<String>()
        val renderedEventUrls = ad.renderedEvents ?: emptyList<String>()
        val viewableEventUrls = ad.viewableEvents ?: emptyList<String>()
        val clickEventUrls = ad.clickEvents ?: emptyList<String>()
        val hideEventUrls = ad.hideEvents ?: emptyList<String>()

        val appContext = context.applicationContext

        fun sendEventUrls(
            urls: List<String>,
            priority: Request.Priority,
        ) {
            urls.forEach { url ->
                run {
                    EventUrlSender.getInstance(appContext).send(url, priority)
                }
            }
        }

        downloadEvent.observe {
            sendEventUrls(downloadedEventUrls, Request.Priority.NORMAL)
        }

        renderEvent.observe {
            sendEventUrls(renderedEventUrls, Request.Priority.NORMAL)
        }

        viewableEvent.observe {
            sendEventUrls(viewableEventUrls, Request.Priority.HIGH)
        }

        clickEvent.observe {
            sendEventUrls(clickEventUrls, Request.Priority.HIGH)
        }

        hideEvent.observe {
            sendEventUrls(hideEventUrls, Request.Priority.HIGH)
        }
    }
}
