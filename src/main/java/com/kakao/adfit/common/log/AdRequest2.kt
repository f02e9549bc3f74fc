/*
 * Sends an uncached GET for ads, turns the body into an AdResponse of up to count validated ads,
 * and passes the result to callbacks. parseNetworkResponse decodes the body using the charset from
 * the headers and hands it to parseData, which throws AdParseError when the status, id or ad list
 * is bad. Any other exception becomes INVALID_AD. The error listener reports AdParseError with its
 * own code and every other failure as HTTP_FAILED.
 */
package com.kakao.adfit.common.log

import com.kakao.adfit.ads.AdError
import com.kakao.adfit.common.volley.Request
import com.kakao.adfit.common.volley.Response
import com.kakao.adfit.common.volley.ServerError
import com.kakao.adfit.common.volley.VolleyError
import com.kakao.adfit.common.volley.NetworkResponse
import com.kakao.adfit.common.volley.toolbox.HttpHeaderParser
import com.kakao.adfit.common.json.Ad
import com.kakao.adfit.common.json.AdResponseEx
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

internal open class AdRequest2<T : Ad> constructor(
    url: String,
    private val adNodeClass: Class<T>,
    private val validate: (T) -> Boolean,
    private val count: Int,
    private val onResponse: (AdResponse<T>) -> Unit,
    private val onError: (errorCode: Int, message: String) -> Unit
) : Request<AdResponse<T>>(0, url, // GET
    object: Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            if (error is AdParseError) {
                // A parse failure keeps the AdError code chosen in parseData or
                // parseNetworkResponse.
                onError(error.errorCode, error.message!!)
            } else {
                onError(AdError.HTTP_FAILED.errorCode, "response error[$error]")
                // After HTTP_FAILED is reported, a server error that has a response only adds a
                // log hint, and any status other than 403 or 400 logs nothing.
                if (error is ServerError && (error.networkResponse != null)) {
                    when (error.networkResponse.statusCode) {
                        403 -> {
                            AdLog.error("Check your package name and client ID, please.")
                        }
                        400 -> {
                            AdLog.error("Check your client ID, please.")
                        }
                    }
                }
            }
        }
    }) {

    // Headers added through addHeaders are kept in this one map, and getHeaders returns the map
    // itself.
    private val headers = mutableMapOf<String, String>()

    init {
        // Each ad response is fetched fresh instead of being served from the Volley cache.
        setShouldCache(false)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<AdResponse<T>> {
        try {
            val json = try {
                val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers))
                String(response.data, charset)
            } catch (e: UnsupportedEncodingException) {
                String(response.data, Charsets.UTF_8)
            }
            return Response.success(parseData(json), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: AdParseError) {
            return Response.error(e)
        } catch (e: Exception) {
            return Response.error(AdParseError(AdError.INVALID_AD, "response parsing error[$e]"))
        }
    }

    private fun parseData(adjson: String): AdResponse<T> {
        val info = AdResponseEx<T>(adNodeClass)
        info.importFromJson(JSONObject(adjson))

        if (info.status.isBlank()) {
            throw AdParseError(AdError.INVALID_AD, "no status")
        }
        // Any non-blank status other than exactly "OK" counts as no ad, not as a malformed reply.
        if (info.status != "OK") {
            throw AdParseError(AdError.NO_AD, "invalid status[${info.status}]")
        }
        if (info.id.isBlank()) {
            throw AdParseError(AdError.INVALID_AD, "no id")
        }
        if (info.ads.isNullOrEmpty()) {
            throw AdParseError(AdError.NO_AD, "no ads")
        }

        val ads = ArrayList<T>()
        // Ads are kept in server order. With count 2 and ads [bad, a, b, c], only a and b are
        // returned.
        for (ad in info.ads) {
            if (ad is Ad && validate(ad as T)) {
                ads.add(ad)
                if (ads.size >= count) {
                    break
                }
            }
        }
        // An empty list here means every ad failed validate, and that is reported as INVALID_AD
        // rather than NO_AD.
        if (ads.isEmpty()) {
            throw AdParseError(AdError.INVALID_AD, "invalid ads")
        }

        return AdResponse(ads, info.options)
    }

    override fun deliverResponse(response: AdResponse<T>) = onResponse(response)

    private fun reportError(error: AdError, message: String) = onError(error.errorCode, message)

    override fun getHeaders(): MutableMap<String, String> {
        return headers
    }

    // Merges into the existing map, so a key passed again replaces its earlier value until
    // removeHeaders clears them all.
    fun addHeaders(headers: Map<String, String>) {
        this.headers += headers
    }

    fun removeHeaders() {
        headers.clear()
    }
}
