/*
 * Asks the user to confirm using a chat item. The OK and Cancel buttons each store the answer in
 * confirmed and close the dialog, and the caller reads that answer through isLoaded() once the
 * dialog has gone.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.ViewUtil;

/**
 * 채팅 아이템 사용여부를 확인하는 다이알로그
 */

public class ChatUseDialog extends BaseDialog {
    private LinearLayout contentLayout;
    private Button okButton, cancelButton;
    private LinearLayout rootLayout;
    private TextView bodyText;
    private TextView titleText;

    /**
     * Starts false, so closing the dialog any way other than the OK button reads as a refusal.
     */
    private boolean confirmed;

    public ChatUseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_use_chat_item_v2);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        okButton = (Button) findViewById(R.id.btnOk);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        rootLayout = (LinearLayout) findViewById(R.id.LLayoutForRoot);
        bodyText = (TextView) findViewById(R.id.txt);
        titleText = (TextView) findViewById(R.id.titleTv);

        okButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDelayedClick() {
                confirmed = true;
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDelayedClick() {
                confirmed = false;
                dismiss();
            }
        });
    }

    /**
     * Reports the user's yes or no answer rather than a load state, so it means something only
     * after one of the buttons has closed the dialog.
     */
    @Override
    public boolean isLoaded() {
        return confirmed;
    }

    @Override
    public void dismiss() {
        // Before the base class dismisses the window, the decor view tree goes through
        // ViewUtil.releaseViews and a garbage collection is requested.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }
}
