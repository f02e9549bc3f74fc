/*
 * Stand-in for the Kakao AdFit SDK's AdException: an exception that carries an AdError.
 */
package com.kakao.adfit.ads;

public class AdException extends Exception {
    private final AdError sdkError;

    public AdException(AdError sdkError) {
        super("sdk error[" + sdkError.getErrorCode() + "]");
        this.sdkError = sdkError;
    }

    public AdError getSdkError() {
        return sdkError;
    }
}
