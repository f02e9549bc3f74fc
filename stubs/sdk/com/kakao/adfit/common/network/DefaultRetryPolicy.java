/*
 * Stand-in for the Kakao AdFit SDK's retry policy (repackaged Volley, com.kakao.adfit.common.network):
 * timeout, retry count and backoff multiplier of a request.
 */
package com.kakao.adfit.common.network;

import com.kakao.adfit.common.volley.RetryPolicy;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return maxNumRetries;
    }
}
