package tordalix.dangeori.mobile.dialog;

import android.content.Context;

/**
 * The single-wheel picker under the name its callers use. After OK, isConfirmed() is true and
 * getSelectedIndex() gives the chosen item's index.
 */
public class SingleChoiceDialog extends WheelDialog {

    public SingleChoiceDialog(Context context, final String[] items, String mainTitle, int selectByDefault) {
        super(context, items, mainTitle, selectByDefault);
    }
}
