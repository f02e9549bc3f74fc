/*
 * Stand-in for the Kakao AdFit SDK's repackaged Volley (com.kakao.adfit.common.volley), which no
 * registry serves under this package: the retry policy a request carries.
 */
package com.kakao.adfit.common.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();
}
