package tordalix.dangeori.mobile.video.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;

/**
 * Tells that the matched partner passed. OK means "send the partner a message" (isOk() is then
 * true); cancel or back goes on searching.
 */
public class VideoPassedDialog extends BaseDialog {
    private ImageView ivBlind;
    private boolean ok;

    public VideoPassedDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.v_dialog_video_passed);

        ivBlind = (ImageView) findViewById(R.id.ivBlind);
        Button okButton = (Button) findViewById(R.id.btnOk);
        Button cancelButton = (Button) findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok = true;
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok = false;
                dismiss();
            }
        });
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * The partner's profile is blinded: the dialog shows the blind picture.
     */
    public void setBlideMode() {
        ivBlind.setVisibility(View.VISIBLE);
    }
}
