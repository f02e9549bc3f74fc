/*
 * Downloads the first given URL on a background thread into a new .mp4 file in the temp directory,
 * named after the current time in milliseconds. It returns that file, or null if anything throws.
 * On completion it records the URL and its result in FileDownloader's shared static map and order
 * list, which is how that cache gets its entries.
 */
package tordalix.dangeori.mobile.video.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import tordalix.dangeori.mobile.util2.ArrayResourceCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloderTask extends AsyncTask<String, String, File> {

    private String targetUrl;
    private Context ctxThis;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            String sdcardPath = ArrayResourceCache.getTempDirectory();
            File fCache = new File(sdcardPath);
            if(!fCache.exists()){
                fCache.mkdirs();
            }

            Long tessTime = System.currentTimeMillis();
            // Two downloads started in the same millisecond would get the same file name.
            File file = new File(sdcardPath + "/" + tessTime.toString() + ".mp4");
            targetUrl = urls[0];
            int count;

            URL url = new URL(targetUrl);
            URLConnection conection = url.openConnection();
            conection.connect();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            OutputStream output = new FileOutputStream(file);

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte data[] = new byte[1024];

            while ((count = input.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            return file;
        }catch(Exception e){
            // On any exception this logs and returns null, and a partly written file may stay on
            // disk.
            Log.e("Error: ", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(File result) {
        // Runs on the UI thread after doInBackground. A failed download still adds the URL to the
        // order list and stores null in the map, so a later download call treats it as a miss.
        FileDownloader.cacheIndex.add(targetUrl);
        FileDownloader.mFileCache.put(targetUrl, result);
    }
}
