/*
 * Stand-in for the Kakao AdFit SDK's error codes (com.kakao.adfit.ads.AdError), which no registry
 * serves: the codes the project's AdFit files report (202 http failed, 301 invalid ad, 302 no ad).
 */
package com.kakao.adfit.ads;

public enum AdError {
    HTTP_FAILED(202),
    INVALID_AD(301),
    NO_AD(302);

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
