/*
 * Shows remote images in ImageViews through a static URL-to-Bitmap cache and starts an
 * ImageDownloader task on a cache miss. display puts a transparent DownloadDrawable on the view
 * that holds a weak reference to its task, so a later call for the same view can find that task
 * and either keep it or cancel it. setImage shrinks a bitmap to fit the view before showing it,
 * and load fetches synchronously by waiting on the task.
 */
package tordalix.app.libs.network;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
	/**
	 * Static, so one cache is shared by every caller; removeFromCache keeps the map and cacheKeys
	 * in step.
	 */
	public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public static ArrayList<String> cacheKeys = new ArrayList<String>();
    public static final int MAX_CACHE_SIZE = 50;
	
	public static void display(String url, ImageView imageView) {
		Bitmap bitmap = bitmapCache.get(url);
		
		if (bitmap != null) {
			setImage(bitmap, imageView);
		} else if (shouldDownload(url, imageView)) {
			// The test is strictly greater, so eviction starts only at 51 entries, and each miss
			// removes one entry: the one whose key is first in cacheKeys.
			if(bitmapCache.size() > MAX_CACHE_SIZE)
				removeFromCache(cacheKeys.get(0));
			
			ImageDownloader downloadTask = new ImageDownloader(url, imageView);
            // The placeholder links the view to this task, so shouldDownload can find the task on
            // the next call for the same view.
            imageView.setImageDrawable(new DownloadDrawable(downloadTask));
            downloadTask.execute(url);
		}
	}

	public static Bitmap load(String url) {
        Bitmap bm = bitmapCache.get(url);

        if (bm != null) {
        	return bm;
        }

        try {
        	if(bitmapCache.size() > MAX_CACHE_SIZE)
        		removeFromCache(cacheKeys.get(0));
        	
            // get() blocks the calling thread until the task finishes; any failure or cancellation
            // makes load return null.
            AsyncTask<String,Object, Bitmap> task = new ImageDownloader(url).execute(url);
            bm = task.get();
            return bm;
        } catch (Exception e)
        {
        	e.printStackTrace();
            return null;
        }

    }

	public static Bitmap getCached(String url) {
		return bitmapCache.get(url);
	}
	
	public static void removeFromCache(String url) {
		bitmapCache.remove(url);
		cacheKeys.remove(url);
	}
	
    /**
     * Uses the laid-out size, or the measured size if the view has no layout yet; if both are
     * still zero, the bitmap is shown unscaled.
     */
    public static void setImage(Bitmap bitmap, ImageView imageView) {
    	if(bitmap == null) {
    		Log.e("trace","imageDownloader setImage bitmap is Null!!");
    		return;
    	}
    	
    	int width = imageView.getWidth();
    	int height = imageView.getHeight();
    	
    	if(width == 0 || height == 0) {
    		// measure(0, 0) passes UNSPECIFIED specs, so the view reports the size it would
    		// prefer.
    		imageView.measure(0, 0);
    		width = imageView.getMeasuredWidth();
    		height = imageView.getMeasuredHeight();
    	}
    	
    	if(width != 0 && height != 0) {
	    	int cropWidth = bitmap.getWidth();
	    	int cropHeight = bitmap.getHeight();
	    	
			// Scale down by the larger ratio so the bitmap fits the view
			if (cropWidth > width || cropHeight > height)
		    {
		        // Example: 1000x500 into a 200x200 view gives ratios 5 and 2.5, and dividing both
		        // sides by 5 yields 200x100. A bitmap already within both bounds is never
		        // enlarged.
		        float widthRatio = (float)cropWidth / (float)width;
		        float heightRatio = (float)cropHeight / (float)height;
		        float newOutWidth = 0;
		        float newOutHeight = 0;
		        if (widthRatio > heightRatio)
		        {
		            newOutHeight = (int)(cropHeight / widthRatio);
		            newOutWidth = (int)(cropWidth / widthRatio);
		        }
		        else 
		        {
		            newOutWidth = (int)(cropWidth / heightRatio);
		            newOutHeight = (int)(cropHeight / heightRatio);
		        }
		        
		        bitmap = Bitmap.createScaledBitmap(bitmap, (int)newOutWidth, (int)newOutHeight, true);
		    }	    	
	    	
	    	imageView.setImageBitmap(bitmap);
    	} else {
    		imageView.setImageBitmap(bitmap);
    	}
    }
	
    private static boolean shouldDownload(String url, ImageView imageView) {
        boolean downloadRequested = true;
        // Returns false only when the view already has a task whose extra equals this url; a task
        // with any other extra is cancelled, and a new download is requested.
        ImageDownloader task = findTaskFor(imageView);
        
        if (task != null) {
            String taskImage = task.extra;
            if (taskImage != null && taskImage.equals(url)) {
            	downloadRequested = false;
            } else {
            	task.cancel(true);
            }
        }
        
        return downloadRequested;
    }
    
    private static ImageDownloader findTaskFor(ImageView image) {
        ImageDownloader task = null;
        if (image != null) {
            Drawable drawable = image.getDrawable();
            if (drawable instanceof DownloadDrawable) {
            	task = ((DownloadDrawable)drawable).getTask();
            }
        }
        return task;
    }    

    /**
     * Because the reference is weak, getTask returns null once the task has been collected, and
     * shouldDownload then requests a new download.
     */
    static class DownloadDrawable extends ColorDrawable {
        private final WeakReference<ImageDownloader> taskReference;

        public DownloadDrawable(ImageDownloader task) {
            super(Color.TRANSPARENT);
            taskReference = new WeakReference<ImageDownloader>(task);
        }

        public ImageDownloader getTask() {
            return taskReference.get();
        }      
    }
}
