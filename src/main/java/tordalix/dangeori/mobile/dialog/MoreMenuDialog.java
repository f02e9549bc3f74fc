/*
 * Shows a menu of up to three actions (select-delete, delete-all and select-block) for the caller
 * to act on after it closes. The mode passed in decides which button labels are replaced from
 * string resources. Each action button records its choice in deleteChoice or blockChoice, sets the
 * inherited loaded flag and closes the dialog. The caller reads loaded and then loadUserInfo() or
 * getBlockChoice(), where -1 means that choice was not made.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util.PrefHelper;

public class MoreMenuDialog extends BaseDialog {

    private LinearLayout moreBgLayout;
    private Button selectDeleteButton;
    private Button totalDeleteButton;
    private Button selectBlockButton;
    private ImageButton closeButton;

    private RelativeLayout groupLayout;

    private TextView message1Text;
    private TextView message2Text;

    private RelativeLayout rootLayout;

    private Context context;
    private int mode;
    /**
     * -1 means no choice. The delete buttons set deleteChoice to 0 for select-delete and 1 for
     * delete-all, and the block button sets blockChoice to 0.
     */
    private int deleteChoice = -1;
    private int blockChoice = -1;

    public MoreMenuDialog(Context context, int mode, int userRole) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_more_menu_new);

        message2Text = (TextView) findViewById(R.id.tvMsg2);
        message1Text = (TextView) findViewById(R.id.tvMsg1);

        groupLayout = (RelativeLayout) findViewById(R.id.RLayoutGroup);

        closeButton = (ImageButton) findViewById(R.id.chatMoreCloseBtn);

        moreBgLayout = (LinearLayout) findViewById(R.id.moreBg);

        selectBlockButton = (Button) findViewById(R.id.btnPushSelectBlock);
        totalDeleteButton = (Button) findViewById(R.id.btnPushTotalChatDel);
        selectDeleteButton = (Button) findViewById(R.id.btnPushSelectChatDel);

        this.context = context;
        // Fills BaseDialog's memGen and memNo from stored preferences.
        memGen = PrefHelper.getString(context, "MEM_GEN");
        memNo = PrefHelper.getInt(context, "MEM_NO");


        // Passing null restores the default typeface on both messages.
        message1Text.setTypeface(null);
        message2Text.setTypeface(null);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button leaves both choices at -1 and loaded false.
                loaded = false;
                dismiss();
            }
        });

        this.mode = mode;

        // Mode 0 relabels all three buttons, and modes 1 and 2 each relabel a single button with
        // the same resource. Any other mode keeps the labels from the layout.
        if (this.mode == 0) {
            selectDeleteButton.setText(this.context.getResources().getString(R.string.button_text_09));
            totalDeleteButton.setText(this.context.getResources().getString(R.string.button_text_10));
            selectBlockButton.setText(this.context.getResources().getString(R.string.button_text_11));
        } else if (this.mode == 1) {
            selectDeleteButton.setText(this.context.getResources().getString(R.string.button_text_24));
        } else if (this.mode == 2) {
            selectBlockButton.setText(this.context.getResources().getString(R.string.button_text_24));
        }

        selectDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteChoice = 0;
                loaded = true;
                dismiss();
            }
        });

        totalDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteChoice = 1;
                loaded = true;
                dismiss();
            }
        });

        selectBlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blockChoice = 0;
                loaded = true;
                dismiss();
            }
        });
    }

    /**
     * Runs when the dialog is first shown, after the constructor, so context is already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();

        // ColorDrawable(0) is fully transparent, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams params = window.getAttributes();
        // The window resizes when the soft keyboard opens.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        window.setAttributes(params);

        // Colouring the status bar needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int statusColor = context.getResources().getColor(R.color.colorPrimary);
            getWindow().setStatusBarColor(statusColor);
        }
    }

    /**
     * Despite its name, this returns the delete choice: 0, 1, or -1 if no delete button was
     * pressed.
     */
    public int loadUserInfo() {
        return deleteChoice;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns 0 if the block button was pressed, otherwise -1.
     */
    public int getBlockChoice() {
        return blockChoice;
    }

}
