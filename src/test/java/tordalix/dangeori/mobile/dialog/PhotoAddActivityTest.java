/*
 * Follows a photo through PhotoAddActivity, GallayActivity's pick and crop results, and the upload
 * to the server from AppRun. Robolectric only records startActivityForResult, so the test opens
 * each screen from the recorded intent and hands results back with receiveResult. It also writes
 * the JPEG files the picker and cropper would produce. At the end the member's photo list on the
 * server has grown by one and the screen finishes with type 1.
 */
package tordalix.dangeori.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.gallery.GallayActivity;
import tordalix.dangeori.mobile.util.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class PhotoAddActivityTest {

    /**
     * Writes a w×h all-black JPEG with ImageIO, creating the parent directories first.
     */
    private static File jpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    @Test
    public void aPickedAndCroppedPhotoIsUploadedForTheMember() throws Exception {
        StubServer server = AppRun.server();
        AppRun.grantPermissions();
        int memNo = server.state().memberNo("woman4@naver.com");
        // The photo count before the upload, compared afterwards to show that exactly one photo
        // was added.
        int before = ((List<?>) server.state().member(memNo).get("photos")).size();
        PrefHelper.saveInt(RuntimeEnvironment.getApplication(), "MEM_NO", memNo);
        PrefHelper.saveString(RuntimeEnvironment.getApplication(), "MEM_GEN", "F");

        // opened as Navigator.startPhotoAddForResult(activity, true) opens it
        PhotoAddActivity add = AppRun.open(PhotoAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAddActivity.class).putExtra("isJoin", true));
        ImageView photo = add.findViewById(R.id.ivPhoto);
        photo.performClick();
        // Tapping the photo asks GallayActivity for a result; the recorded intent is reused both
        // to open it and to return its result.
        ShadowActivity.IntentForResult toGallery = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(GallayActivity.class.getName(), toGallery.intent.getComponent().getClassName());

        // the gallery screen: the system picker returns a photo, the cropper writes its 4:5 copy
        GallayActivity gallery = AppRun.open(GallayActivity.class, toGallery.intent);
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An 800×800 square stands for the picked photo; the cropped copy below is what gets
        // uploaded.
        File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 800, 800);
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 500×625 keeps the 4:5 ratio (500/625 = 0.8), written at the path the cropper was given.
        jpeg(new File(out.getPath()), 500, 625);
        shadowOf(gallery).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // The gallery's result intent is passed to the photo screen as the answer to its request.
        shadowOf(add).receiveResult(toGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertTrue("the cropped photo is not shown", AppRun.runUntil(() -> photo.getDrawable() != null, 10000));
        add.findViewById(R.id.btnOk).performClick();
        // OK starts the upload; the screen finishing shows that the upload is done.
        assertTrue("the upload did not finish the screen", AppRun.runUntil(add::isFinishing, 10000));

        assertEquals(before + 1, ((List<?>) server.state().member(memNo).get("photos")).size());
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("type", -1));
    }
}
