/*
 * Pairs a width and a height set by the constructor; both fields are public and can be changed
 * afterwards.
 */
package tordalix.dangeori.mobile.data;

public class ViewMeasured {
    public int width;
    public int height;

    public ViewMeasured(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
