/*
 * Stand-in for the Kakao AdFit SDK's response options (com.kakao.adfit.common.json.Options): the
 * "options" object of an ad response, kept as it came.
 */
package com.kakao.adfit.common.json;

import org.json.JSONObject;

public class Options {
    private final JSONObject json;

    public Options(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
