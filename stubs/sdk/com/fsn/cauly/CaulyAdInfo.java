/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry serves: the ad settings that
 * CaulyAdInfoBuilder builds (app code and lock flag).
 */
package com.fsn.cauly;

public class CaulyAdInfo {
    final String appCode;
    final boolean lock;

    CaulyAdInfo(String appCode, boolean lock) {
        this.appCode = appCode;
        this.lock = lock;
    }
}
