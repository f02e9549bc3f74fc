/*
 * Lets the signed-in member withdraw after choosing a reason type, writing a reason and entering
 * the password. onCreate rejects a launch without a memNo extra, styles the texts and wires the
 * type wheel and the OK button. submit checks the three inputs in order and sends them through
 * ServerApi.memberExit. On a true result, resultHandler shows the server's message and, once it is
 * dismissed, closes the service center and inquiry screens, clears data and returns to the main
 * screen; errorHandler only shows the message. Both handlers use the static instance and do
 * nothing once onDestroy has cleared it.
 */
package tordalix.dangeori.mobile.main.manager;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserActivity;
import tordalix.dangeori.mobile.dialog.MessageDialog;
import tordalix.dangeori.mobile.dialog.WheelDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONObject;

public class WithDrawActivity extends UserActivity {

    private static WithDrawActivity instance;

    /**
     * -1 marks a missing extra, and onCreate stops setup when it sees it.
     */
    private int memNo = -1;
    private Button okButton;
    private EditText passwordEdit;
    private TextView withdrawMsg4View;
    private EditText contentEdit;
    private LinearLayout typeSelectLayout;
    private TextView typeDropView;
    private TextView typeTitleView;
    private TextView withdrawMsg3View;
    private TextView withdrawMsg2View;
    private TextView withdrawMsg1View;

    private String[] typeNames;

    /**
     * Index into the withdraw string array picked on the wheel. It stays -1 until the user
     * confirms a choice, and submit treats -1 as nothing chosen.
     */
    private int selectedType = -1;  // 퇴회사유 인덱스
    private int typeIndex;

    public static WithDrawActivity getInstance(){
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_withdraw_v2);

        okButton = findViewById(R.id.btnOk);
        passwordEdit = findViewById(R.id.edtPwd);
        withdrawMsg4View = findViewById(R.id.tvWithDrawMsg4);
        contentEdit = findViewById(R.id.edtContent);
        typeSelectLayout = findViewById(R.id.btnSelectWithDrawal);
        typeDropView = findViewById(R.id.tvDropSelectType);
        typeTitleView = findViewById(R.id.tvWithDrawTypeTitle01);
        withdrawMsg3View = findViewById(R.id.tvWithDrawMsg3);
        withdrawMsg2View = findViewById(R.id.tvWithDrawMsg2);
        withdrawMsg1View = findViewById(R.id.tvWithDrawMsg1);
        withdrawMsg1View.setTypeface(null);
        withdrawMsg2View.setTypeface(null);
        withdrawMsg3View.setTypeface(null);
        typeDropView.setTypeface(null);
        contentEdit.setTypeface(null);
        withdrawMsg4View.setTypeface(null);
        passwordEdit.setTypeface(null);

        // Without a memNo extra, the intro screen is started and this activity finishes; the
        // return skips the remaining setup, so no listeners are attached.
        memNo = getIntent().getIntExtra("memNo", -1);
        if (memNo == -1) {
            Navigator.startIntroGenSelect(this);
            finish();
            return;
        }
        setTitleWithFont(getResources().getString(R.string.title_withdrawal));

        // The asset font replaces the default typeface set above on the message texts, title and
        // button; the two edit fields and the type drop text keep the default.
        final Typeface font = Typeface.createFromAsset(getAssets(), "TmonMonsori.ttf");
        withdrawMsg1View.setTypeface(font);
        withdrawMsg2View.setTypeface(font);
        withdrawMsg3View.setTypeface(font);
        typeTitleView.setTypeface(font);
        withdrawMsg4View.setTypeface(font);
        okButton.setTypeface(font);

        passwordEdit.addTextChangedListener(textWatcher);
        typeNames = getResources().getStringArray(R.array.inquire);
        final String[] withdrawTypes = getResources().getStringArray(R.array.withdraw);

        typeSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                // The wheel opens at index 0 each time, not at the previous choice.
                final WheelDialog wheelDialog = new WheelDialog(WithDrawActivity.this, withdrawTypes, getResources().getString(R.string.withdraw_type_hint), 0);
                wheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Only a confirmed dismissal with a real index updates the shown text and
                        // selectedType; cancelling keeps any earlier choice.
                        if (wheelDialog.isConfirmed()) {
                            if (wheelDialog.getSelectedIndex() != -1) {
                                typeDropView.setText(withdrawTypes[wheelDialog.getSelectedIndex()]);
                                selectedType = wheelDialog.getSelectedIndex();
                            }
                        }
                    }
                });
                wheelDialog.show();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // The delay gives the first layout pass time to measure the field, since getHeight is 0
        // before layout; fixing the maximum height to that measured height stops the field from
        // growing as the reason gets longer.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentEdit.setMaxHeight(contentEdit.getHeight());
            }
        }, 500);

    }

    private void submit() {

        String reason = contentEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // The checks run in the order type, reason, password, and only the first missing one is
        // reported. The reason is not trimmed, so a single space passes.
        if (selectedType == -1) {
            final MessageDialog messageDialog = new MessageDialog(this, getResources().getString(R.string.withdraw_type_hint), false);
            messageDialog.show();
            return;
        }

        if (reason == null || (reason != null && reason.length() == 0)) {
            final MessageDialog messageDialog = new MessageDialog(this, getResources().getString(R.string.withdraw_type_input_hint), false);
            messageDialog.show();
            return;
        }

        if (password == null || (password != null && password.length() == 0)) {
            final MessageDialog messageDialog = new MessageDialog(this, getResources().getString(R.string.withdraw_type_input_pwd_hint), false);
            messageDialog.show();
            return;
        }

        // The server's type is one-based, so wheel index 0 is sent as 1. The request identifies
        // the member by the inherited user_no.
        ServerApi.memberExit(this, resultHandler, errorHandler, user_no, password, (selectedType+1), reason);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable editable) {
            // This watcher is attached to the password field; when the password is emptied, the
            // reason field's hint is set again.
            if (editable.toString().equals("")) contentEdit.setHint(getResources().getString(R.string.withdraw_type_input_hint));
        }
    };


    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points here, so a newer instance keeps
        // it.
        if (instance == this) {
            instance = null;
        }
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }


    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null instance means this activity was destroyed before the reply came, so no
            // dialog is built on a window that is gone.
            if (instance == null) return;
            JSONObject jObject = (JSONObject) msg.obj;
            try {
                // errmsg is preferred over msg; if neither is present, nothing is shown.
                if (!jObject.isNull("errmsg")) {
                    String err = jObject.getString("errmsg");
                    final MessageDialog messageDialog = new MessageDialog(instance, err, false);
                    messageDialog.show();
                } else if (!jObject.isNull("msg")) {
                    String err = jObject.getString("msg");
                    final MessageDialog messageDialog = new MessageDialog(instance, err, false);
                    messageDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (instance == null) return;
            JSONObject jObject = (JSONObject) msg.obj;
            try {
                // On success the message dialog gates the exit: only when it is dismissed are the
                // service center and inquiry screens finished, the data cleared and the main
                // screen started. If neither errmsg nor msg is present, the screen stays open.
                if (jObject.getBoolean("result")) {
                    if (!jObject.isNull("errmsg")) {
                        String err = jObject.getString("errmsg");
                        final MessageDialog messageDialog = new MessageDialog(instance, err, false);
                        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (ServiceCenterActivity.getInstance() != null) {
                                    ServiceCenterActivity.getInstance().finish();
                                }
                                if (InquireActivity.getInstance() != null) {
                                    InquireActivity.getInstance().finish();
                                }
                                clearData();
                                Navigator.startMainActivity(WithDrawActivity.this, null, false, false, false);
                                finish();
                            }
                        });
                        messageDialog.show();
                    } else if (!jObject.isNull("msg")) {
                        String err = jObject.getString("msg");
                        final MessageDialog messageDialog = new MessageDialog(instance, err, false);
                        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (ServiceCenterActivity.getInstance() != null) {
                                    ServiceCenterActivity.getInstance().finish();
                                }
                                if (InquireActivity.getInstance() != null) {
                                    InquireActivity.getInstance().finish();
                                }
                                clearData();
                                Navigator.startMainActivity(WithDrawActivity.this, null, false, false, false);
                                finish();
                            }
                        });
                        messageDialog.show();
                    }
                } else {
                    // A false result only shows the message and leaves the form filled in for
                    // another try.
                    if (!jObject.isNull("errmsg")) {
                        String err = jObject.getString("errmsg");
                        new MessageDialog(instance, err, false).show();
                    } else if (!jObject.isNull("msg")) {
                        String err = jObject.getString("msg");
                        new MessageDialog(instance, err, false).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    };
}
