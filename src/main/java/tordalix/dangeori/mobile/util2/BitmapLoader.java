package tordalix.dangeori.mobile.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Decodes twice: bounds only, then pixels scaled toward 500x625. An unreadable file leaves
     * sizes at -1, so the sample stays 1 and null is returned.
     */
    public static Bitmap decodeSampledBitmap(String imagePath) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        int MAX_WIDTH = 500;
        int MAX_HEIGHT = 625;

        // Ratios are rounded, not raised, so output can exceed the limit: 2000x2500 gives 4
        // (500x625), but 700x600 gives 1 and stays 700 wide.
        if (height > MAX_HEIGHT || width > MAX_WIDTH) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) MAX_HEIGHT);
            final int widthRatio = Math.round((float) width / (float) MAX_WIDTH);

            // Choose the largest ratio as inSampleSize value
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

}
