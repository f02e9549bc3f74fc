/*
 * Stand-in for the Mezzo/MAPPS ad SDK's parser base (com.mz.common.network.parser), which no
 * registry serves: the abstract parse contract and the JSON helpers the project's parsers call.
 * The helpers answer null (or -1 for getInt) where a key or index is missing.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.network.data.DataNTCommonResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ParserNTCommonResponse {

    public abstract Object getResult();

    public abstract boolean doParser(Context context, InputStream buffer) throws Exception;

    protected String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    protected JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    protected JSONObject getObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    protected JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    protected String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) return null;
        return json.optString(key);
    }

    protected int getInt(JSONObject json, String key) {
        if (json == null || json.isNull(key)) return -1;
        return json.optInt(key, -1);
    }

    /**
     * Fills the fields every response carries; false when the response has no error_code.
     */
    protected boolean getResponse(JSONObject json, DataNTCommonResponse data) {
        if (json == null || json.isNull("error_code")) return false;
        data.setError_code(getString(json, "error_code"));
        data.setError_msg(getString(json, "error_msg"));
        return true;
    }
}
