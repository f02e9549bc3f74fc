/*
 * Lets the user pick one rating phrase about another user from a scrolling wheel, with that user's
 * nick filled into the status text. The constructor sets up the window and the wheel inside one
 * try block, and any failure there cancels the dialog. The wheel listener keeps selectedIndex and
 * selectedItem in step with the wheel and relabels the OK button when the last item is chosen. OK
 * and close set the inherited loaded flag, and the caller then reads loadUserInfo() for the phrase
 * and getSelectedIndex() for its position.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util2.CommonUtil;
import tordalix.dangeori.mobile.widget.WheelView;

import java.util.ArrayList;

public class WheelRatingDialog extends BaseDialog {
    private TextView[] tabTexts;
    private LinearLayout[] tabLayouts;
    private Button okButton;

    private TextView statusText;
    private WheelView wheelView;

    private RelativeLayout closeLayout;
    private LinearLayout  winLoveLayout;

    private Context context;

    /**
     * -1 means no tab is highlighted, and selectTab reads this value to un-highlight the previous
     * tab.
     */
    private int selectedTab;
    private int selectedIndex;
    private String selectedItem;


    public WheelRatingDialog(Context context, final ArrayList<String> items, String toUserNick) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.context = context;
        // Fills BaseDialog's memGen and memNo from stored preferences.
        memGen = PrefHelper.getString(context, "MEM_GEN");
        memNo = PrefHelper.getInt(context, "MEM_NO");

        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(params);

            // setContentView comes after requestWindowFeature, which the platform requires to be
            // called first.
            setContentView(R.layout.dialog_comment_reply_evaluate_new);

            closeLayout = (RelativeLayout) findViewById(R.id.btnClose);
            winLoveLayout = (LinearLayout) findViewById(R.id.winLoveRly);
            okButton = (Button) findViewById(R.id.ok);

            wheelView = (WheelView) findViewById(R.id.wheel_view_wv);
            statusText = (TextView) findViewById(R.id.tvStatusMsg1);

            statusText.setText(CommonUtil.fillAllPlaceholders(context.getResources().getString(tordalix.dangeori.mobile.R.string.common_text_2), toUserNick));



            selectedTab = -1;

            wheelView.setOffset(1);
            wheelView.setItems(items, 15);
            wheelView.setSeletion(0);

            // Index 0 is the starting selection, so an empty items list throws here and the catch
            // cancels the dialog.
            selectedIndex = 0;
            selectedItem = items.get(selectedIndex);

            okButton.setText("평가하기");
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex2, String item) {
                    // The listener's index is one above the items index, so 1 is subtracted; e.g.
                    // a reported 3 selects items.get(2).
                    selectedIndex = selectedIndex2 - 1;
                    selectedItem = items.get(selectedIndex);

                    // Choosing the last item switches the OK label to its alternate text, and any
                    // other item restores the rating label.
                    if (selectedIndex == items.size() - 1) {
                        okButton.setText("직접 작성하기");
                    } else
                        okButton.setText("평가하기");

                    Log.d("LOG_TAG", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + selectedItem);
                }
            });


            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loaded = false;
                    dismiss();
                }
            });


            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loaded = true;
                    dismiss();
                }
            });


        } catch (Throwable ex) {
            // Any failure during setup is logged and then cancel() is called.
            ex.printStackTrace();
            cancel();
        }
    }


    /**
     * Moves the highlight. The previously selected tab, if there is one, gets white backgrounds
     * and loses fake bold; then tabIndex gets the f5f5f5 layout background and fake bold and
     * becomes selectedTab.
     */
    private void selectTab(int tabIndex) {
        if (selectedTab != -1) {
            tabTexts[selectedTab].setTextColor(context.getResources().getColorStateList(R.color.color_b9aa73));
            tabTexts[selectedTab].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            tabLayouts[selectedTab].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));

            tabTexts[selectedTab].setPaintFlags(tabTexts[selectedTab].getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        }

        tabLayouts[tabIndex].setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        tabTexts[tabIndex].setTextColor(context.getResources().getColorStateList(R.color.color_b9aa73));
        tabTexts[tabIndex].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));

        tabTexts[tabIndex].setPaintFlags(tabTexts[tabIndex].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        selectedTab = tabIndex;
    }

    /**
     * Despite its name, this returns the selected phrase, which is items.get(0) until the wheel
     * reports a change.
     */
    public String loadUserInfo() {
        return selectedItem;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

}
