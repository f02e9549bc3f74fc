/*
 * Shows the terms text in a translucent dialog whose only control, the close button, clears
 * confirmed and dismisses the dialog. It extends the platform Dialog directly rather than
 * BaseDialog, so it has no loaded flag.
 */
package tordalix.dangeori.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.ViewUtil;

/**
 * Dialog that shows the terms text.
 */
public class TermsDialog extends Dialog {

    private TextView messageText;
    private ImageButton closeButton;

    private boolean confirmed;

    public TermsDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_terms_v2);

        messageText = (TextView) findViewById(R.id.tvTermsMsg);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        messageText.setTypeface(null);

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                confirmed = false;
                dismiss();
            }
        });
    }

    /**
     * Returns the last value the close button stored.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public void dismiss() {
        // Before the platform dismiss runs, the window's view tree is released through ViewUtil
        // and a garbage collection is requested.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }
}
