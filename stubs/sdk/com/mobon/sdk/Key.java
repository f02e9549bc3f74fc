/*
 * Stand-in for the Mobon ad SDK (com.mobon.sdk), which no registry serves: the constants the app
 * uses.
 */
package com.mobon.sdk;

public class Key {
    public enum INTERSTITIAL_TYPE { NORMAL }

    public enum INTERSTITIAL_KEYCODE { CLOSE, ADCLICK }
}
