/*
 * Writes a list of bitmaps to PNG files one at a time and reports all the resulting files in a
 * single callback. saveNext starts one SaveTask per bitmap. The task's onPostExecute hands the
 * file back, and the callback records it, advances the shared index and calls saveNext again, so
 * each save begins only after the previous one finishes. savedFiles gets one entry per bitmap, in
 * list order, with null for any bitmap that is null or could not be written.
 */
package tordalix.app.libs.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapSaver {

    /**
     * Grows in step with index, so position i holds the result for bitmaps.get(i).
     */
    private ArrayList<File> savedFiles = new ArrayList<File>();
    private ArrayList<Bitmap> bitmaps;
    /**
     * Must be set before the last bitmap is handled, because onAllSaved is called on it without a
     * check.
     */
    private ResultListener resultListener;
    private Context context;
    private int index = 0;

    public BitmapSaver(Context c, ArrayList<Bitmap> bitmaps) {
        context = c;
        this.bitmaps = bitmaps;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Handles the bitmap at index. Use a fresh saver and call this once, as index is never reset.
     * Null entries are skipped synchronously through recursion, so a run of nulls at the end calls
     * onAllSaved before this returns.
     */
    public void saveNext() {

        if(bitmaps.get(index) != null) {
            SaveTask saveTask = new SaveTask();
            saveTask.setCallback(new SaveCallback() {
                @Override
                public void onFileSaved(File f) {
                    savedFiles.add(f);
                    // onFileSaved runs on the main thread through onPostExecute, so the next save
                    // is started from there.
                    index++;
                    if (bitmaps.size() > index) {
                        saveNext();
                    } else
                        resultListener.onAllSaved(savedFiles);
                }
            });

            try {
                // execute starts the background save. An exception here is recorded as null and
                // the sequence moves on.
                saveTask.execute(bitmaps.get(index));
            } catch (Exception e) {
                e.printStackTrace();
                savedFiles.add(null);
                index++;
                if (bitmaps.size() > index) {
                    saveNext();
                } else
                    resultListener.onAllSaved(savedFiles);
            }
        } else {
            savedFiles.add(null);
            index++;
            if (bitmaps.size() > index) {
                saveNext();
            } else
                resultListener.onAllSaved(savedFiles);
        }
    }

    private File saveBitmap(Bitmap bitmap) {

        // The name is the current millisecond count plus ".png", inside the app's external
        // Pictures directory.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        byte[] bitmapByte = stream.toByteArray();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapByte);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure yields null, which onPostExecute passes on and the callback records
            // like a skipped bitmap.
            return null;
        } finally {
            // Closes the stream when write or flush threw before the close inside the try.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public class SaveTask extends AsyncTask<Bitmap, Void, File> {
        private SaveCallback callback;

        @Override
        protected File doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap passed to execute is saved, and saveNext always passes exactly
            // one.
            return compressToFile(bitmaps);
        }

        @Override
        protected void onPostExecute(File file) {
            onFileSaved(file);
        }

        public void setCallback(SaveCallback cb) {
            callback = cb;
        }

        protected File compressToFile(Bitmap... bitmaps) {
            return saveBitmap(bitmaps[0]);
        }

        protected void onFileSaved(File file) {
            callback.onFileSaved(file);
        }
    }



    public interface SaveCallback {
        public void onFileSaved(File file);
    }

    public interface ResultListener {
        public void onAllSaved(ArrayList<File> files);
    }
}
