/*
 * Title-less message dialog whose OK button records a confirmation before dismissing. Its cancel
 * button either dismisses unconfirmed or is hidden. Callers read isConfirmed() after it closes and
 * can call release() to detach the click and dismiss listeners.
 */
package tordalix.app.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tordalix.app.libs.R;

/**
 * A message with an OK button and, when asked for, a cancel button. isConfirmed() is true only
 * when OK closed it.
 */
public class MessageDialog extends Dialog {

    private Button okButton;
    private Button cancelButton;
    /**
     * Stays false when the dialog closes by cancel, back or any way other than OK.
     */
    private boolean confirmed = false;

    public MessageDialog(Context context, String message, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.handa_dialog_message);

        ((TextView) findViewById(R.id.handa_message)).setText(message);

        okButton = (Button) findViewById(R.id.handa_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so a dismiss listener already sees the confirmation.
                confirmed = true;
                dismiss();
            }
        });

        cancelButton = (Button) findViewById(R.id.handa_cancel);
        if (showCancel) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmed = false;
                    dismiss();
                }
            });
        } else {
            // Hidden without a listener, so only OK can close the dialog by button.
            cancelButton.setVisibility(View.GONE);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Drops the listeners once the dialog is closed.
     */
    public void release() {
        okButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        setOnDismissListener(null);
    }
}
