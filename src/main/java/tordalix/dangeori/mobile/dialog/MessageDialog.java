package tordalix.dangeori.mobile.dialog;

import android.content.Context;

/**
 * The common alert under the name its callers use. isConfirmed() is true only when OK closed it.
 */
public class MessageDialog extends CommonAlertDialog {

    public MessageDialog(Context context, String content, boolean isShowCancel) {
        super(context, content, isShowCancel);
    }
}
