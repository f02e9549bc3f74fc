/*
 * Shows a plain message popup with OK and an optional Cancel. It uses the same layout as the
 * colored variant, but the close control is hidden and an asset typeface is applied to the
 * buttons, title and content. OK sets isLoaded to true and Cancel sets it to false, and each then
 * closes through the overridden dismiss. Reading isLoaded() after dismissal therefore tells the
 * caller which button was used. The title row stays hidden unless setTitleText receives a
 * non-empty string.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class CommonAlertDialog extends BaseDialog {

    private TextView tvTitle, tvContent;
    private Button btnCancel, btnOk;
    private LinearLayout layout;

    private boolean isLoaded = false;
    private RelativeLayout RLayoutForTitle;
    private RelativeLayout btnClose;


    public CommonAlertDialog(Context context, String content, boolean isShowCancel) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_alert_common);

        btnClose = (RelativeLayout) findViewById(R.id.btnClose);

        // Loaded from the assets folder on every construction; Typeface.createFromAsset throws if
        // the font file cannot be found there.
        Typeface Mfont = Typeface.createFromAsset(context.getAssets(), "TmonMonsori.ttf");

        layout = (LinearLayout) findViewById(R.id.layout);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnOk);

        tvContent = (TextView) findViewById(R.id.tvContent);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        RLayoutForTitle = (RelativeLayout) findViewById(R.id.RLayoutForTitle);

        tvContent.setText(content);

        RLayoutForTitle.setVisibility(View.GONE);
        // With the close control hidden, OK and, when shown, Cancel are the only on-screen ways to
        // close the popup.
        btnClose.setVisibility(View.GONE);

        btnCancel.setTypeface(Mfont);
        btnOk.setTypeface(Mfont);
        tvTitle.setTypeface(Mfont);
        tvContent.setTypeface(Mfont);

        btnOk.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                isLoaded = true;
                CommonAlertDialog.this.dismiss();

            }
        });

        // When isShowCancel is false the only on-screen button is OK, so any button close sets
        // isLoaded to true.
        if (isShowCancel) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDelayedClick() {
                    isLoaded = false;
                    CommonAlertDialog.this.dismiss();

                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Every button path closes through this override, so each close passes the decor view to
     * ViewUtil.releaseViews first.
     */
    @Override
    public void dismiss() {
        View view = getWindow().getDecorView();

        ViewUtil.releaseViews(view);
        System.gc();

        super.dismiss();
    }


    public void setTitleText(String str) {
        try {

            // A null or empty title leaves the row's visibility unchanged but is still written
            // into tvTitle.
            if (str != null && str.length() > 0) {
                if (RLayoutForTitle != null)
                    RLayoutForTitle.setVisibility(View.VISIBLE);
            }

            if (tvTitle != null)
                tvTitle.setText(str);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
