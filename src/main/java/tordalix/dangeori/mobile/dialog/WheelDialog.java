/*
 * Lets the user pick one entry from a string array on a wheel, starting at an index chosen by the
 * caller. The listener keeps selectedIndex and selectedItem in step with the wheel. OK sets loaded
 * to true and close sets it to false before dismissing. The caller then reads loadUserInfo() for
 * the chosen string and getSelectedIndex() for its position.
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
import tordalix.dangeori.mobile.util2.ViewUtil;
import tordalix.dangeori.mobile.widget.WheelView;

import java.util.Arrays;

public class WheelDialog extends BaseDialog {
    private Context context;
    private Button okButton;
    private WheelView wheelView;
    private TextView titleText;
    private String selectedItem;

    private int selectedIndex;

    private LinearLayout contentLayout;

    private RelativeLayout closeLayout;

    public WheelDialog(Context context, final String[] items, String mainTitle, int selectByDefault) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.dialog_list_common_whee3l_new);

        Typeface Mfont = Typeface.createFromAsset(context.getAssets(), "TmonMonsori.ttf");

        this.context = context;

        okButton = (Button) findViewById(R.id.btnOk);
        closeLayout = (RelativeLayout) findViewById(R.id.btnClose);
        wheelView = (WheelView) findViewById(R.id.wheel_view_wv);

        titleText = (TextView) findViewById(R.id.tvTitle);
        contentLayout = (LinearLayout) findViewById(R.id.winLoveRly);

        titleText.setText(mainTitle);
        okButton.setTypeface(Mfont);
        titleText.setTypeface(Mfont);

        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(items), 15);
        // selectByDefault serves both as the wheel selection and as an index into items, so it
        // must lie in 0..items.length-1. For example, 2 with five items starts on items[2].
        wheelView.setSeletion(selectByDefault);
        selectedIndex = selectByDefault;

        selectedItem = items[selectedIndex];

        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                // wheel positions are shifted by the offset of 1
                selectedIndex = position - 1;
                // For example, a reported position of 1 maps to selectedIndex 0 and items[0].
                selectedItem = items[selectedIndex];
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close leaves loaded false so a caller can tell it apart from OK.
                loaded = false;
                WheelDialog.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loaded = true;
                WheelDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void dismiss() {
        View view = getWindow().getDecorView();
        ViewUtil.releaseViews(view);
        System.gc();

        super.dismiss();
    }

    /**
     * Returns the chosen string, which is items[selectByDefault] if the wheel never reports a
     * selection.
     */
    public String loadUserInfo() {
        return selectedItem;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
