/*
 * Builds ad requests for a config, queues them on the shared NetworkManager and routes the outcome
 * to caller callbacks, and also fires an ad's tracking URLs. Subclasses supply the URL and request
 * objects through createUrl and createRequest. sendRequest calls those two in order, sets a retry
 * policy, queues the request and then reports it through onRequest. The single-ad overload wraps
 * the batch form with a count of 1. Downloaded and rendered URLs go through sendNormalEvent, while
 * viewable, hide and click URLs go through sendEvent.
 */
package com.kakao.adfit.ads

import android.content.Context

import com.kakao.adfit.common.report.LogReporter
import com.kakao.adfit.common.network.DefaultRetryPolicy
import com.kakao.adfit.common.json.Ad
import com.kakao.adfit.common.json.Options
import com.kakao.adfit.common.log.AdRequest2 as AdRequest
import com.kakao.adfit.common.log.AdResponse

internal abstract class AdRequester<T : Ad> {

    @JvmOverloads
    inline fun sendRequest(
            config: AdConfig,
            noinline onRequest: (request: AdRequest<T>) -> Unit,
            crossinline onResponse: (ad: T, options: Options?) -> Unit,
            noinline onError: (errorCode: Int, message: String) -> Unit,
            timeout: Int = 2500,
            maxNumRetries: Int = 1) {
        sendRequest(
                config,
                count = 1,
                onRequest = onRequest,
                onResponse = { adResponse -> onResponse(adResponse.ads[0], adResponse.options) },
                onError = onError,
                timeout = timeout,
                maxNumRetries = maxNumRetries)
    }

    fun sendRequest(
            config: AdConfig,
            count: Int,
            onRequest: (request: AdRequest<T>) -> Unit,
            onResponse: (response: AdResponse<T>) -> Unit,
            onError: (errorCode: Int, message: String) -> Unit,
            timeout: Int = 2500,
            maxNumRetries: Int = 1) {
        try {
            val request = createRequest(createUrl(config, count), count, onResponse, onError)
            // The policy is attached before the request is handed to the queue.
            request.setRetryPolicy(DefaultRetryPolicy(timeout, maxNumRetries, 1.0f))
            NetworkManager.getInstance(config.context).add(request)

            // onRequest runs only after creation and queueing both succeed; if either throws,
            // onError runs instead and onRequest is never called.
            onRequest(request)
        } catch (e: AdException) {
            // An AdException's own SDK error code is passed through unchanged, unlike other
            // exceptions, which become HTTP_FAILED.
            onError(e.sdkError.errorCode, "request error[${e.sdkError.errorCode}]")
        } catch (e: Exception) {
            // Any other exception is reported and ends the load as a failed request.
            LogReporter.getInstance().report(e)
            onError(AdError.HTTP_FAILED.errorCode, "request error[${e.message}]")
        }
    }

    fun sendDownloadedEvent(context: Context, ad: T) {
        ad.downloadedEvents?.also { sendNormalEventAndExpire(context, it) }
    }

    fun sendRenderedEvents(context: Context, ad: T) {
        ad.renderedEvents?.also { sendNormalEventAndExpire(context, it) }
    }

    fun sendViewableEvents(context: Context, ad: T) {
        ad.viewableEvents?.also { sendEventAndExpire(context, it) }
    }

    fun sendClickEvents(context: Context, ad: T) {
        // Click URLs are not cleared, so every click sends them again.
        ad.clickEvents?.also { sendEvent(context, it) }
    }

    fun sendHideEvents(context: Context, ad: T) {
        ad.hideEvents?.also { sendEventAndExpire(context, it) }
    }

    private fun sendEvent(context: Context, urls: List<String>) {
        for (url in urls) {
            NetworkManager.getInstance(context).sendEvent(url)
        }
    }

    // The list is cleared afterwards so these events are sent only once.
    private fun sendEventAndExpire(context: Context, urls: MutableList<String>) {
        for (url in urls) {
            NetworkManager.getInstance(context).sendEvent(url)
        }
        urls.clear()
    }

    // The list is cleared afterwards so these events are sent only once.
    private fun sendNormalEventAndExpire(context: Context, urls: MutableList<String>) {
        for (url in urls) {
            NetworkManager.getInstance(context).sendNormalEvent(url)
        }
        urls.clear()
    }

    /**
     * Receives the requested ad count and is called before createRequest, which gets the resulting
     * URL.
     */
    abstract fun createUrl(config: AdConfig, count: Int): String

    abstract fun createRequest(
            url: String,
            count: Int,
            onResponse: (response: AdResponse<T>) -> Unit,
            onError: (errorCode: Int, message: String) -> Unit
    ): AdRequest<T>
}
