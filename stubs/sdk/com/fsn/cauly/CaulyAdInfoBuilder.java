/*
 * Stand-in for the Cauly ad SDK's CaulyAdInfoBuilder: builds a CaulyAdInfo from an app code.
 */
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
    private final String appCode;
    private boolean lock = false;

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyAdInfoBuilder enableLock(boolean lock) {
        this.lock = lock;
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode, lock);
    }
}
