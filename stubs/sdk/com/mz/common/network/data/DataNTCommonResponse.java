/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data): the fields
 * every ad response carries (error_code, error_msg), which ParserNTCommonResponse.getResponse fills.
 */
package com.mz.common.network.data;

public class DataNTCommonResponse {
    private String error_code;
    private String error_msg;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void clear() {
        error_code = null;
        error_msg = null;
    }
}
