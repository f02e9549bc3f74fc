/*
 * Shows a translucent message dialog with cancel and OK buttons about adding a photo. Each button
 * records its choice in loaded before closing, so code that runs on dismiss can read which one was
 * pressed.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.ViewUtil;

//사진 추가 메시지다이얼로그
public class PhotoAddMsgDialog extends BaseDialog {

    private LinearLayout rootLayout;
    private RelativeLayout cancelLayout;
    private Button okButton;
    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView messageText;

    public PhotoAddMsgDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.dialog_profile_photo_add_msg_v2);

        rootLayout = (LinearLayout) findViewById(R.id.RLayoutForRoot);
        cancelLayout = (RelativeLayout) findViewById(R.id.btnCancel);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        okButton = (Button) findViewById(R.id.btnOk);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loaded is false when the dialog is closed with cancel.
                loaded = false;
                dismiss();
            }
        });

        // The debounced listener stops a double tap on OK from running twice.
        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                loaded = true;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // View는 dialog.getWindow().getDecorView(); 통해서, 또는 엑티비티에서는 getWindow().getDecorView();로 가져올수 있습니다.
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();

        super.dismiss();
    }
}
