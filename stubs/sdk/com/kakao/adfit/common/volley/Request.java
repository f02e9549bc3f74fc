/*
 * Stand-in for the Kakao AdFit SDK's repackaged Volley (com.kakao.adfit.common.volley), which no
 * registry serves under this package: a request: URL, priority, retry policy, headers,
 * and the parse and delivery steps a subclass writes.
 */
package com.kakao.adfit.common.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    public enum Priority { NORMAL, HIGH }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private boolean shouldCache = true;
    private RetryPolicy retryPolicy;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) errorListener.onErrorResponse(error);
    }
}
