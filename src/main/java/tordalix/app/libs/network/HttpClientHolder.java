/*
 * Hands out two lazily built, process-wide OkHttp clients, one for plain HTTP and one for HTTPS,
 * each with a 15-second connect timeout and one shared logging interceptor. Each getter first
 * reads the build type from the LibsApplication config and sets that interceptor's level. Because
 * the interceptor is shared, the level both cached clients use follows whichever getter ran last.
 * Clients are built on the first request and reused after that.
 */
package tordalix.app.libs.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import tordalix.app.libs.LibsApplication;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientHolder {
    public static HttpClientHolder instance;
    /**
     * One interceptor object is attached to both clients, so a level change made through either
     * getter also applies to the other client.
     */
    public static HttpLoggingInterceptor loggingInterceptor;
    public static OkHttpClient client;
    public static OkHttpClient sslClient;

    /**
     * Returns the stored instance, or a new HttpClientHolder when none is stored
     *
     * @return HttpClientHolder
     */
    public static HttpClientHolder getInstance() {
        if(instance == null)
            return new HttpClientHolder();
        else
            return instance;
    }

    /**
     * Get OkHttpClient for HTTP Operation
     */
    public static OkHttpClient getClient(Context context){
        if(loggingInterceptor == null)
            loggingInterceptor = new HttpLoggingInterceptor();

        // The application context must be a LibsApplication, or this cast throws
        // ClassCastException.
        String buildType = ((LibsApplication) context.getApplicationContext()).getAppConfig().getBuildType();

        // Any build type containing "debug", such as "debug" or "stagingdebug", logs full bodies.
        // Every other build type logs only the request and response lines.
        if(buildType.contains("debug"))
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        else
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        if(client == null){
            // The same interceptor is registered as both a network and an application interceptor,
            // so each call is logged at both stages of the OkHttp chain.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addNetworkInterceptor(loggingInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        return client;
    }

    /**
     * Get OkHttpClient for HTTPS Operation
     */
    public static OkHttpClient getHttpsClient(Context context){
        try {
            if(loggingInterceptor == null)
                loggingInterceptor = new HttpLoggingInterceptor();

            String buildType = ((LibsApplication) context.getApplicationContext()).getAppConfig().getBuildType();
            if(buildType.contains("debug"))
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            else
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            if(sslClient == null){
                sslClient = new OkHttpClient();
                sslClient = sslClient.newBuilder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build();
            }
            return sslClient;
        } catch (Exception e) {
            // Any failure while building the client is rethrown unchecked, wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
