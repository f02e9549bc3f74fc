package tordalix.dangeori.mobile.app;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * The Application as tests run it (Robolectric picks up "Test" + the manifest's class name): a
 * device creates the Application once per process, Robolectric once per test in one JVM, so
 * Glide's process-wide view tag id is cleared before the app sets it again.
 */
public class TestDangeoriApplication extends DangeoriApplication {
    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field f = ViewTarget.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
