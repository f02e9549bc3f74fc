/*
 * Holds a list of ads together with optional shared options.
 */
package com.kakao.adfit.common.log

import com.kakao.adfit.common.json.Ad
import com.kakao.adfit.common.json.Options

internal class AdResponse<out T: Ad>(
    val ads: List<T>,
    val options: Options?
)
