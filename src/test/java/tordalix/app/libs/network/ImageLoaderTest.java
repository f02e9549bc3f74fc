/*
 * Covers two image paths. ImageLoader.display fetches a seeded member photo from the local server
 * into an ImageView and keeps it in its cache. BitmapSaver writes a list of bitmaps to files and
 * reports them through its result listener. Both work asynchronously, so each test polls with
 * runUntil.
 */
package tordalix.app.libs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import tordalix.app.libs.activity.BaseActivity;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.IntroGenSelectActivity;

/** Image loading into a view, and saving bitmaps to files. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private BaseActivity screen;
    /**
     * Filled by the saver's result listener; it stays null until saving ends.
     */
    private ArrayList<File> saved;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        screen = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();
    }

    @Test
    public void aMemberPhotoUrlIsDownloadedIntoTheImageViewAndCached() throws Exception {
        // The port comes from the running server. The host name resolves to the address AppRun
        // configures, so the request reaches that server.
        String url = "http://dev.somefind.test:" + AppRun.server().getHttpPort() + "/upload/mobile/seed/101_1.png";
        ImageView photo = new ImageView(screen);
        ImageLoader.display(url, photo);

        // The drawable becomes a BitmapDrawable only once the download has been decoded.
        assertTrue(AppRun.runUntil(() -> photo.getDrawable() instanceof BitmapDrawable, 10000));
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() > 0);
        // The same URL must now be answered from the cache.
        assertNotNull(ImageLoader.getCached(url));
    }

    @Test
    public void bitmapSaverWritesEachBitmapAndKeepsNullsInPlace() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // One 40x30 bitmap followed by a null entry, to check how nulls are handled.
        BitmapSaver saver = new BitmapSaver(screen, new ArrayList<>(Arrays.asList(picture, null)));
        saver.setResultListener(files -> saved = files);
        // Starts saving; the listener fires once the whole list has been handled.
        saver.saveNext();

        assertTrue(AppRun.runUntil(() -> saved != null, 5000));
        // One result per input, in order: the null input keeps its place as a null at index 1
        // instead of being dropped.
        assertEquals(2, saved.size());
        assertTrue(saved.get(0).isFile() && saved.get(0).length() > 0);
        assertNull(saved.get(1));
    }
}
