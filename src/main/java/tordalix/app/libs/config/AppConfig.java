package tordalix.app.libs.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * App configuration, put on the Application subclass and read by LibsApplication. Hosts are
 * host[:port] with no scheme (the debug one is used when the build type holds "debug"); the API
 * path starts with "/"; the store name holds "google" or "tstore".
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Target(ElementType.TYPE)
public @interface AppConfig {
    String getServerHost();
    String getDebugServerHost();
    String getApiPath();
    String getBuildType();
    String getStoreName();
    String getOtpSeed();
    String getUseHttpClient();
    int getPublicKeyResId();
    String getCallbackPrefix();
}
