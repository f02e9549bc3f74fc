package tordalix.app.libs.dialog;

import android.app.Dialog;
import android.content.Context;

import tordalix.app.libs.R;

/**
 * Translucent, title-less dialog with a spinner, shown while a request runs.
 */
public class BusyDialog extends Dialog {

    public BusyDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.handa_dialog_loading);
    }
}
