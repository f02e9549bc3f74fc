package tordalix.dangeori.mobile;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The device's SystemClock.sleep (registered for every test in robolectric.properties): on a
 * device it blocks the calling thread; Robolectric's only moves its clock on, which makes a
 * background thread that ticks once a second (the club-time countdown) spin.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowDeviceSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
