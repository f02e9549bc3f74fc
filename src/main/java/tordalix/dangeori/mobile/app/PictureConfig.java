package tordalix.dangeori.mobile.app;

/**
 * Picture Data will be saved here.
 */

public class PictureConfig {

    /**
     * Fixed absolute path, not derived from the running Context. Nothing here creates the
     * directory.
     */
    public static final String picturePath = "/data/data/tordalix.mobile.somefind/picture";

}
