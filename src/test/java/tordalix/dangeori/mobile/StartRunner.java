package tordalix.dangeori.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the server stand-in, then the app from its launcher under
 * Robolectric. It does the host's part only: it opens each screen the app starts, prints it and
 * saves a picture of it under target/start/. -Dstart.account=ID:PASSWORD stores an account first,
 * so that the auto-login runs; -Dstart.seconds=N sets how long the app runs (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    @Test
    public void run() throws Exception {
        System.out.println("server stand-in on " + AppRun.server().getHost());
        AppRun.grantPermissions();
        String account = System.getProperty("start.account", "");
        if (account.contains(":")) {
            AppRun.storeAccount(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        Activity current = Robolectric.buildActivity(StartActivity.class).setup().get();
        int screen = 0;
        save(current, dir, ++screen);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 20);
        while (System.currentTimeMillis() < end) {
            AppRun.runLive(() -> false, 200);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) continue;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            AppRun.runLive(() -> false, 3000);
            save(current, dir, ++screen);
        }
    }

    private static void save(Activity activity, File dir, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        System.out.println("screen " + screen + ": " + activity.getClass().getName() + " -> " + png);
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
