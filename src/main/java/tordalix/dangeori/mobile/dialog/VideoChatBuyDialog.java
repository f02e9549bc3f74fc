/*
 * Offers a two-way choice about buying video chat. Both buttons mark the dialog as answered
 * through confirmed and record which one was pressed in selectedChoice, 1 for OK and 2 for Cancel,
 * before closing. The caller reads isLoaded() and then loadUserInfo().
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class VideoChatBuyDialog extends BaseDialog {
    private LinearLayout layout;
    private Button cancelButton, okButton;

    private boolean confirmed;
    /**
     * Stays 0, with confirmed false, when the dialog closes without either button, such as through
     * the back key.
     */
    private int selectedChoice;

    public int loadUserInfo() {
        return selectedChoice;
    }

    public VideoChatBuyDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_video_chat_buy_common);

        // createFromAsset throws if the font file is missing from assets, which would abort
        // construction.
        Typeface henBitFont = Typeface.createFromAsset(context.getAssets(), "TmonMonsori.ttf");

        layout = (LinearLayout) findViewById(R.id.layout);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);

        cancelButton.setTypeface(henBitFont);
        okButton.setTypeface(henBitFont);

        okButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDelayedClick() {
                confirmed = true;
                selectedChoice = 1;
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDelayedClick() {
                // Cancel also sets confirmed to true, so the two buttons are told apart only by
                // selectedChoice.
                confirmed = true;
                selectedChoice = 2;
                dismiss();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return confirmed;
    }

    @Override
    public void dismiss() {
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }
}
