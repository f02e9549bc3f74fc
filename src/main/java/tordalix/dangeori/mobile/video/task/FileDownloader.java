/*
 * Keeps a static, size-capped cache that maps a video URL to a downloaded file, with a list of
 * URLs in the order they were added. download returns the cached file if there is one; otherwise
 * it runs FileDownloderTask and blocks until that task's result arrives. The task's completion
 * callback is what fills both collections, so they change only through that callback and the
 * removal methods here.
 */
package tordalix.dangeori.mobile.video.task;

import tordalix.dangeori.mobile.util2.ArrayResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileDownloader {

    public static final int FILE_CACHE_LIMIT_SIZE = 10;
    public static HashMap<String, File> mFileCache = new HashMap<String, File>();
    public static ArrayList<String> cacheIndex= new ArrayList<String>();

    public static File download(String url){

        File file = mFileCache.get(url);
        if(file != null) {
            return file;
        }

        try {
            // Evicts only when the map already holds more than ten entries, and only the oldest
            // URL, one per call. So a map of 11 drops to 10, and the new download makes it 11
            // again.
            if(mFileCache.size() > FILE_CACHE_LIMIT_SIZE) {
                removeCache(cacheIndex.get(0));
            }
            return  new FileDownloderTask().execute(url).get();
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getCache(String url){
        return mFileCache.get(url);
    }

    /**
     * Deletes the file on disk first, then drops the URL from both the map and the order list.
     */
    public static void removeCache(String url){
        if(mFileCache.get(url) != null){
            mFileCache.get(url).delete();
        }
        mFileCache.remove(url);
        cacheIndex.remove(url);
    }



    /**
     * Empties both collections and deletes every file listed in the temp directory, including
     * files that were never in the map. Any exception is swallowed.
     */
    public static void clearCache(){
        try {
            if(mFileCache != null){
                mFileCache.clear();
            }
            if(cacheIndex !=null){
                cacheIndex.clear();
            }

            String[] coll = new File(ArrayResourceCache.getTempDirectory()).list();

            if (coll != null)
            {
                for (int i = 0; i < coll.length; i++) {
                    String filename = coll[i];

                    File f = new File(ArrayResourceCache.getTempDirectory() + "/" + filename);

                    if(f.exists()){
                        f.delete();
                    }
                }
            }
        }catch(Exception e){

        }
    }
}
