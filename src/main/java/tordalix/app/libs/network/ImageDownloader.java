/*
 * Downloads one image over HTTP on an AsyncTask worker thread and stores the result in
 * ImageLoader's bitmapCache under cacheKey, also adding the key to ImageLoader.cacheKeys. When
 * built with an ImageView, the result is stored and shown only if the view's current
 * ImageLoader.DownloadDrawable still points to this task. A view reused for another image
 * therefore ignores a late result. Decoding reads through SkipInputStream, which forces skip() to
 * make progress on streams whose own skip returns zero.
 */
package tordalix.app.libs.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader extends AsyncTask<String, Object, Bitmap> {

    /**
     * Held weakly so a pending download does not keep the view alive. If the view has been
     * collected, findTaskFor returns null and nothing is cached at all.
     */
    private WeakReference<ImageView> imageViewRef;
    public String cacheKey;
    public String extra;

    public ImageDownloader(String key, ImageView imageView) {
        cacheKey = key;
        imageViewRef = new WeakReference<ImageView>(imageView);
    }

    /**
     * Without a view, the result only goes into the cache.
     */
    public ImageDownloader(String key) {
        cacheKey = key;
        imageViewRef = null;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeUrls(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        storeBitmap(bitmap);
    }

    protected Bitmap decodeUrls(String... params) {
        // Only the first URL is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        final String url = params[0];
        return downloadBitmap(url);
    }

    protected void storeBitmap(Bitmap bitmap) {
        // A cancelled task stores null under its key instead of the bitmap.
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewRef != null) {
            final ImageView imageView = imageViewRef.get();
            final ImageDownloader bitmapDownloaderTask = findTaskFor(imageView);
            // This identity check drops results from tasks that a newer download has replaced on
            // the same view.
            if (this == bitmapDownloaderTask) {
                ImageLoader.bitmapCache.put(cacheKey, bitmap);
                ImageLoader.cacheKeys.add(cacheKey);
                ImageLoader.setImage(bitmap, imageView);
            }
        } else {
            ImageLoader.bitmapCache.put(cacheKey, bitmap);
            ImageLoader.cacheKeys.add(cacheKey);
        }
    }

    private ImageDownloader findTaskFor(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ImageLoader.DownloadDrawable) {
                final ImageLoader.DownloadDrawable downloadDrawable = (ImageLoader.DownloadDrawable) drawable;
                return downloadDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Skips the requested number of bytes; when the wrapped stream skips nothing,
     * a single byte is read instead until the end of the stream is reached.
     */
    static class SkipInputStream extends FilterInputStream {
        public SkipInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {

            long m = 0L;
            while (m < n) {
                // When the wrapped skip returns 0, one byte is read and counted instead. For
                // example, n=10 with wrapped skips of 4, then 0, then 5 gives 4+1+5=10. Reaching
                // end of stream stops early and returns the count so far.
                long _m = in.skip(n - m);
                if (_m == 0L) {
                    if (read() < 0)
                        break;
                    _m = 1L;
                }
                m += _m;
            }
            return m;
        }
    }

    static Bitmap downloadBitmap(String urlString) {
        // A new client is created per call and its connection manager is shut down in the finally
        // block, so no connections are reused between downloads.
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(urlString);

        try {
            HttpResponse response = httpClient.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, redirects included, yields null.
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + urlString);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    // BitmapFactory returns null when the bytes are not a decodable image.
                    return BitmapFactory.decodeStream(new SkipInputStream(inputStream));
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // consumeContent releases the entity after the stream is closed, even if
                    // decoding threw.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or
            // IllegalStateException
            getRequest.abort();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
}
