/*
 * Wraps an AdError in a VolleyError and copies its errorCode, so a parse failure reaches error
 * listeners with a code.
 */
package com.kakao.adfit.common.log

import com.kakao.adfit.ads.AdError
import com.kakao.adfit.common.volley.VolleyError

internal class AdParseError : VolleyError {
    val error: AdError
    val errorCode: Int

    constructor(error: AdError, message: String) : super(message) {
        this.error = error
        this.errorCode = error.errorCode
    }
}
