/*
 * Runs the phone-verification step of sign-up. The screen takes a phone number, which is prefilled
 * and locked when the launching Intent carries one, asks the server to send an auth code, and then
 * sends the typed code back for confirmation; three consent checkboxes must all be ticked before
 * that confirmation. Control passes from requestAuth through a dialog to sendSignRequest, and its
 * reply lands in requestHandler, which records the number parts the code was sent for. confirmAuth
 * checks the current number against that record, then the code and checkboxes, before calling the
 * confirm API, and verifyHandler moves on to the next join screen. A static instance lets other
 * code push a code string into the auth field through setAuthNumber, and errorHandler shows server
 * error text for both calls.
 */
package tordalix.dangeori.mobile.join;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.PhoneUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Adds itself to arrActivity on creation. All flow state lives in the fields below and is rebuilt
 * on each onCreate, so nothing carries over once the activity is recreated.
 */
public class JoinPhoneAuthActivity extends UserSessionActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * getInstance returns null before creation and after destruction.
     */
    private static JoinPhoneAuthActivity instance;

    private EditText phoneInput;
    private Button requestAuthButton;
    private EditText authNumInput;
    private TextView confirmView;

    private CheckBox agreementCheck;
    private TextView agreementView;
    private TextView serviceView;
    private TextView personalView;
    private TextView smsView;
    private CheckBox serviceCheck;
    private CheckBox personalCheck;
    private CheckBox smsCheck;
    private TextView serviceClauseView;
    private TextView personalClauseView;
    private TextView smsClauseView;
    private LinearLayout serviceLayout;
    private LinearLayout personalLayout;
    private LinearLayout smsLayout;
    private LinearLayout agreementLayout;

    private LinearLayout authOkLayout;

    private Button nextButton;

    /**
     * Read from the "gen" extra and passed unchanged to the next join screen.
     */
    private String gender;
    /**
     * Reassigned by onCreate, requestAuth, sendSignRequest and confirmAuth. The value
     * verifyHandler forwards is the digits-only number that confirmAuth stores just before its
     * server call.
     */
    private String phoneNumber;
    /**
     * The three parts of the last number that PhoneUtil split. onCreate and sendSignRequest set
     * them, and they stay null when the Intent carries no usable number.
     */
    private String phonePrefix = null;
    private String phoneMiddle = null;
    private String phoneSuffix = null;
    /**
     * Formatted form of the Intent's number, used only to prefill the phone field.
     */
    private String displayPhone;
    /**
     * Read from the "status" extra; it is false when the extra is absent, and it is forwarded to
     * the next screen.
     */
    private boolean statusFlag;

    /**
     * Becomes true only when a request reply reports success, and confirmAuth refuses to go on
     * while it is false.
     */
    private boolean authRequested;
    private boolean authConfirmed;
    /**
     * Null until the first successful request reply. confirmAuth reads these only after
     * authRequested is true, so they are set by the time they are compared.
     */
    private String sentPrefix;
    private String sentMiddle;
    private String sentSuffix;

    /**
     * Returns the live activity, or null outside its lifetime, so callers must check for null
     * before calling setAuthNumber.
     */
    public static JoinPhoneAuthActivity getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the views below are looked up, so a caller using getInstance during
        // onCreate can still see null view fields.
        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_join_phone_auth_new);

        smsView = (TextView) findViewById(R.id.tvSms);
        personalView = (TextView) findViewById(R.id.tvPersonal);
        serviceView = (TextView) findViewById(R.id.tvService);
        smsClauseView = (TextView) findViewById(R.id.clauseTv3);
        smsLayout = (LinearLayout) findViewById(R.id.LLayoutForCbSms);
        smsCheck = (CheckBox)findViewById(R.id.cbSms);
        personalClauseView = (TextView) findViewById(R.id.clauseTv2);
        personalLayout = (LinearLayout) findViewById(R.id.LLayoutForCbPersonal);
        personalCheck = (CheckBox)findViewById(R.id.cbPersonal);
        serviceClauseView = (TextView) findViewById(R.id.clauseTv);
        serviceLayout = (LinearLayout) findViewById(R.id.LLayoutForCbService);
        serviceCheck = (CheckBox)findViewById(R.id.cbService);
        nextButton = (Button)findViewById(R.id.btnNext);
        agreementLayout = (LinearLayout) findViewById(R.id.LLayoutAgreementCb);
        agreementView = (TextView) findViewById(R.id.agreementTv);
        agreementCheck = (CheckBox)findViewById(R.id.agreementCb);
        authOkLayout = (LinearLayout)findViewById(R.id.LLayoutForAuthOk);
        authNumInput = (EditText) findViewById(R.id.edtRegistNum);
        confirmView = (TextView) findViewById(R.id.tvRegConfirm);
        requestAuthButton = (Button) findViewById(R.id.btnRegRequest);
        phoneInput = (EditText) findViewById(R.id.edtPhoneNum);

        setToolbarTitle(getString(R.string.title_join_phone_auth));

        phoneInput = (EditText)findViewById(R.id.edtPhoneNum);
        // Inserts dashes as the user types. requestAuth and confirmAuth rely on those dashes,
        // treating text with no dash, or with its first dash before index 2, as malformed.
        phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // A null typeface makes each of these views fall back to the default typeface.
        requestAuthButton.setTypeface(null);
        phoneInput.setTypeface(null);
        authNumInput.setTypeface(null);
        agreementView.setTypeface(null);
        serviceView.setTypeface(null);
        personalView.setTypeface(null);
        smsView.setTypeface(null);
        serviceClauseView.setTypeface(null);
        personalClauseView.setTypeface(null);
        smsClauseView.setTypeface(null);

        // Any failure here is caught and leaves the phone field editable. That covers missing
        // extras, where getExtras returns null, and a missing "phoneNum", where indexOf throws on
        // null. gender and statusFlag may already be set when the exception fires.
        Intent it = getIntent();
        try {
            gender = it.getExtras().getString("gen");
            statusFlag = it.getExtras().getBoolean("status");
            phoneNumber = it.getExtras().getString("phoneNum");
            // Strips dashes before splitting, so "010-1234-5678" becomes "01012345678".
            if (phoneNumber.indexOf("-") > -1) {
                phoneNumber = phoneNumber.replaceAll("-", "");
            }
            phonePrefix = PhoneUtil.getPartOfNumber(this, phoneNumber, 0);
            phoneMiddle = PhoneUtil.getPartOfNumber(this, phoneNumber, 1);
            phoneSuffix = PhoneUtil.getPartOfNumber(this, phoneNumber, 2);
            displayPhone = PhoneUtil.formatPhoneNumber(this, phoneNumber);
            // The background watcher is attached only below, so this prefill does not switch the
            // field to the input_on background.
            phoneInput.setText(displayPhone);
            phoneInput.setEnabled(false);
        } catch (Exception e) {
            phoneInput.setEnabled(true);
            e.printStackTrace();
        }

        authRequested = false;
        authConfirmed = false;

        // Shows the input_on background whenever the field holds text, and the plain input
        // background once it is empty again.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                CharSequence text = editable.toString();
                if (text.length() > 0) {
                    phoneInput.setBackgroundResource(R.drawable.input_on);
                } else {
                    phoneInput.setBackgroundResource(R.drawable.input);
                }
            }
        });

        // The same background toggle as the phone field, applied to the auth code field.
        authNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                CharSequence text = editable.toString();
                if (text.length() > 0) {
                    authNumInput.setBackgroundResource(R.drawable.input_on);
                } else {
                    authNumInput.setBackgroundResource(R.drawable.input);
                }
            }
        });

        // Tapping the row flips its checkbox. The change then goes through the checkbox listener
        // registered below, which keeps the master checkbox in sync.
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceCheck.isChecked()) {
                    serviceCheck.setChecked(false);
                } else {
                    serviceCheck.setChecked(true);
                }
            }
        });
        personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personalCheck.isChecked()) {
                    personalCheck.setChecked(false);
                } else {
                    personalCheck.setChecked(true);
                }
            }
        });
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smsCheck.isChecked()) {
                    smsCheck.setChecked(false);
                } else {
                    smsCheck.setChecked(true);
                }
            }
        });
        // Flips the master checkbox. That fires its change listener, which updates the three
        // children first; the lines after it then set all three to the master's new state.
        // Whichever way it goes, a row click leaves all four boxes equal.
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementCheck.isChecked()) {
                    agreementCheck.setChecked(false);
                    agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                }
                else {
                    agreementCheck.setChecked(true);
                    agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                }
                if (agreementCheck.isChecked()) {
                    agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                }
                else {
                    agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                }

                // By this point the master listener has usually set the children already. Setting
                // a CompoundButton to its current value fires no listener, so these calls are
                // no-ops in that case.
                personalCheck.setChecked(agreementCheck.isChecked());
                serviceCheck.setChecked(agreementCheck.isChecked());
                smsCheck.setChecked(agreementCheck.isChecked());
                agreementCheck.setChecked(agreementCheck.isChecked());
            }
        });
        // Mirrors the master onto the children. Checking it checks all three. Unchecking it keeps
        // the children as they are when two of them are still ticked, which is the state left when
        // a single child was unchecked; in the all-ticked case it clears all three through the
        // final else. Example: with all ticked, unchecking service clears the master, the state
        // matches the first branch, and personal and sms stay ticked.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is already isChecked, so CompoundButton ignores it and this does not
                // re-enter the listener.
                agreementCheck.setChecked(isChecked);

                if (agreementCheck.isChecked()) {
                    agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));

                    serviceCheck.setChecked(agreementCheck.isChecked());
                    personalCheck.setChecked(agreementCheck.isChecked());
                    smsCheck.setChecked(agreementCheck.isChecked());
                }
                else {
                    agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));

                    // Each branch below matches a case where some children are unticked and only
                    // sets them to the values they already hold, so none of them changes a box.
                    if (!serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()){
                        serviceCheck.setChecked(false);
                        personalCheck.setChecked(personalCheck.isChecked());
                        smsCheck.setChecked(smsCheck.isChecked());

                        serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    }
                    else if (!serviceCheck.isChecked() && !personalCheck.isChecked() && smsCheck.isChecked()) {
                        serviceCheck.setChecked(false);
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(smsCheck.isChecked());

                        serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    }
                    else if (serviceCheck.isChecked() && !personalCheck.isChecked() && smsCheck.isChecked()) {
                        serviceCheck.setChecked(serviceCheck.isChecked());
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(smsCheck.isChecked());

                        serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    }
                    else if (serviceCheck.isChecked() && !personalCheck.isChecked() && !smsCheck.isChecked()) {
                        serviceCheck.setChecked(serviceCheck.isChecked());
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(false);

                        serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    }
                    else if (serviceCheck.isChecked() && personalCheck.isChecked() && !smsCheck.isChecked()) {
                        serviceCheck.setChecked(serviceCheck.isChecked());
                        personalCheck.setChecked(personalCheck.isChecked());
                        smsCheck.setChecked(false);

                        serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    }
                    else if (!serviceCheck.isChecked() && !personalCheck.isChecked() && !smsCheck.isChecked()) {
                        serviceCheck.setChecked(false);
                        personalCheck.setChecked(false);
                        smsCheck.setChecked(false);

                        serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                    }
                    else {
                        serviceCheck.setChecked(agreementCheck.isChecked());
                        personalCheck.setChecked(agreementCheck.isChecked());
                        smsCheck.setChecked(agreementCheck.isChecked());

                        if (!agreementCheck.isChecked()) {
                            agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                            serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                            personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                            smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        }
                        else {
                            agreementView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                            serviceView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                            personalView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                            smsView.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                        }
                    }
                }
            }
        });
        // Keeps the master consistent with the children. It ticks the master once all three are
        // ticked, and clears it when this box is unticked while the master is on. Clearing the
        // master runs its listener, which leaves the other two boxes as they are.
        serviceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                serviceCheck.setChecked(isChecked);

                if (!agreementCheck.isChecked()) {
                    if (serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
                        agreementCheck.setChecked(true);
                    }
                }
                else {
                    if (!serviceCheck.isChecked()) {
                        agreementCheck.setChecked(false);
                    }
                }
            }
        });
        // The same sync rule as the service listener, applied to the personal checkbox.
        personalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                personalCheck.setChecked(isChecked);

                if (!agreementCheck.isChecked()) {
                    if (serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
                        agreementCheck.setChecked(true);
                    }
                }
                else {
                    if (!personalCheck.isChecked()) {
                        agreementCheck.setChecked(false);
                    }
                }
            }
        });
        // The same sync rule as the service listener, applied to the sms checkbox.
        smsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsCheck.setChecked(isChecked);

                if (!agreementCheck.isChecked()) {
                    if (serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
                        agreementCheck.setChecked(true);
                    }
                }
                else {
                    if (!smsCheck.isChecked()) {
                        agreementCheck.setChecked(false);
                    }
                }
            }
        });

        // When the number is prefilled, focus goes straight to the auth code field; otherwise it
        // goes to the phone field.
        if (phoneInput.getText().toString().length() > 0) {
            authNumInput.setFocusable(true);
            authNumInput.requestFocus();
            authNumInput.setFocusableInTouchMode(true);
        } else {
            phoneInput.requestFocus();
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAuth();
            }
        });

        // Clears any earlier code, hides confirmView and shows the auth layout before requestAuth
        // validates. This layout change happens even if validation then rejects the number.
        requestAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authNumInput.setText("");
                confirmView.setVisibility(View.GONE);
                authOkLayout.setVisibility(View.VISIBLE);
                requestAuth();
            }
        });

        // Each clause opens the terms screen with a key naming the page. The service clause uses a
        // plain listener, while the other two go through DebouncedClickListener's onDelayedClick.
        serviceClauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startTermsInformation(JoinPhoneAuthActivity.this,"term_clause");
            }
        });
        personalClauseView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                Navigator.startTermsInformation(JoinPhoneAuthActivity.this,"term_personal");
            }
        });
        smsClauseView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                Navigator.startTermsInformation(JoinPhoneAuthActivity.this,"term_sms");
            }
        });
    }

    /**
     * Public entry for code that reaches this screen through getInstance, for example
     * getInstance().setAuthNumber(text).
     */
    public void setAuthNumber(final String s){
        applyDigitsOnly(s);
    }

    // Removes every non-digit character and puts the rest into the auth number field
    private void applyDigitsOnly(String s){
        // Each non-digit match is replaced with nothing, and appendTail copies the rest. For
        // example, "Code: 12-34 56" becomes "123456".
        Pattern regex = Pattern.compile("([^\\d])");
        Matcher m = regex.matcher(s) ;
        StringBuffer sb = new StringBuffer() ;
        while(m.find()) m.appendReplacement(sb,"");
        m.appendTail(sb) ;

        // Guards against authNumInput not yet being assigned when this is called through
        // getInstance.
        if (authNumInput != null)
            authNumInput.setText(sb.toString());
    }

    /**
     * Checks run in order, and the first one that fails shows its dialog and returns. Because the
     * dash check comes first, empty text (indexOf gives -1) shows the "input right" message.
     * "010-1234-5678" passes: its first dash is at 3 and it has 11 digits once the dashes are
     * removed.
     */
    private void requestAuth() {
        phoneNumber = phoneInput.getText().toString();
        if (phoneNumber.indexOf("-") < 2) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_phone_num_input_right), false).show();
            return;
        }
        if(phoneNumber.indexOf("-") > -1){
            phoneNumber = phoneNumber.replaceAll("-", "");
        }
        if (phoneNumber != null && phoneNumber.length() == 0) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_phone_num_input), false).show();
            return;
        }
        if (phoneNumber != null && phoneNumber.length() < 11) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_phone_num_input_right), false).show();
            return;
        }

        // Rebuilt from the parts last stored. sendSignRequest re-reads the field before sending,
        // so the request itself uses the current text.
        phoneNumber = phonePrefix + phoneMiddle + phoneSuffix;

        // What happens on dismissal depends on dialog.isLoaded(). When it is true the request is
        // sent; otherwise the keyboard is reopened on the phone field.
        final CommonAlertDialog dialog = new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_auth_num_request), true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isLoaded()) {
                    sendSignRequest();
                } else {
                    // Posting defers showSoftInput to a later pass of the main message loop
                    // instead of running it inside the dismiss callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(phoneInput, 0);
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Re-splits the current field into the part fields before sending. requestHandler copies those
     * parts on success, so if a second request is made, the snapshot holds the latest split.
     */
    private void sendSignRequest() {
        phoneNumber = phoneInput.getText().toString();
        if(phoneNumber.indexOf("-") > -1){
            phoneNumber = phoneNumber.replaceAll("-", "");
        }
        phonePrefix = PhoneUtil.getPartOfNumber(this, phoneNumber, 0);
        phoneMiddle = PhoneUtil.getPartOfNumber(this, phoneNumber, 1);
        phoneSuffix = PhoneUtil.getPartOfNumber(this, phoneNumber, 2);

        // Sends the formatted number with the "sign" purpose. Replies go to requestHandler on
        // success and to errorHandler on failure.
        ServerApi.sendAuthMobileUnflagged(this, requestHandler, errorHandler, "sign", PhoneUtil.formatPhoneNumber(this, phoneNumber), null, null);
    }

    /**
     * A no-argument Handler binds to the looper of the creating thread, which is the main thread
     * here because the field is set up during activity construction. A false "result" changes no
     * state and shows nothing.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                if (obj.getBoolean("result")) {
                    authRequested = true;
                    authConfirmed = false;
                    // Snapshot of the number the code was requested for. confirmAuth compares the
                    // field against it, so a number edited after the request is rejected.
                    sentPrefix = phonePrefix;
                    sentMiddle = phoneMiddle;
                    sentSuffix = phoneSuffix;

                    // Only after the snapshot is stored does the user see the "code sent" dialog.
                    new CommonAlertDialog(JoinPhoneAuthActivity.this, getResources().getString(R.string.dialog_msg_auth_num_request_ok), false).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by the request and confirm calls. It shows the server's "errmsg" text when present,
     * and otherwise shows nothing; parsing failures are only printed.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                if (!obj.isNull("errmsg"))
                    new CommonAlertDialog(JoinPhoneAuthActivity.this, obj.getString("errmsg"), false).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Validates in a fixed order: number format, then length, then whether a code was requested,
     * then a non-empty code, then the same number as requested, then each checkbox. The first
     * failure shows its own message and returns, and the server is contacted only when every check
     * passes.
     */
    private void confirmAuth() {
        String authCode = authNumInput.getText().toString();

        String inputPhone = phoneInput.getText().toString();
        if (inputPhone.indexOf("-") < 2) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_phone_num_input_right), false).show();
            return;
        }
        // Parts are split from the current text before the length checks, because the same-number
        // comparison further down needs them.
        String phoneNumber1 = inputPhone.replaceAll("-", "");
        String phonePrefix1 = PhoneUtil.getPartOfNumber(this, phoneNumber1, 0);
        String phoneMiddle1 = PhoneUtil.getPartOfNumber(this, phoneNumber1, 1);
        String phoneSuffix1 = PhoneUtil.getPartOfNumber(this, phoneNumber1, 2);
        if (inputPhone.indexOf("-") > -1) {
            inputPhone = inputPhone.replaceAll("-", "");
        }
        if (inputPhone != null && inputPhone.length() == 0) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_phone_num_input), false).show();
            return;
        }
        if (inputPhone != null && inputPhone.length() < 11) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_phone_num_input_right), false).show();
            return;
        }
        // Placed after the number checks, so a malformed number is reported before a missing
        // request.
        if (!authRequested) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_auth_num_request_not), false).show();
            return;
        }
        if (authCode != null && authCode.length() == 0) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_auth_num_input_not), false).show();
            return;
        }
        // The number must still be the one the auth code was requested for
        if (!sentPrefix.equals(phonePrefix1) || !sentMiddle.equals(phoneMiddle1) || !sentSuffix.equals(phoneSuffix1)) {
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_regist_num_same_not), false).show();
            return;
        }
        // Each consent box is checked separately so the message names the one still missing, even
        // though the master checkbox ticks all three at once.
        if (!serviceCheck.isChecked()){
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_terms_service_check_not), false).show();
            return;
        }
        if (!personalCheck.isChecked()){
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_terms_personal_check_not), false).show();
            return;
        }
        if (!smsCheck.isChecked()){
            new CommonAlertDialog(this, getResources().getString(R.string.dialog_msg_terms_sms_check_not), false).show();
            return;
        }

        // Stored so verifyHandler forwards the verified digits-only number rather than an earlier
        // value.
        phoneNumber = phoneNumber1;
        // The number is rebuilt from the freshly split parts with dashes between them, so the
        // parts "010", "1234" and "5678" are sent as "010-1234-5678".
        ServerApi.signAuthMobileConfirm(this, verifyHandler, errorHandler, authCode, phonePrefix1 + "-" + phoneMiddle1 + "-" + phoneSuffix1);
    }

    /**
     * Runs on the main looper like requestHandler. A true "result" opens the next join screen with
     * gender, the verified number, statusFlag and the entered code, then finishes this screen so
     * Back does not return here. A false result does nothing.
     */
    private Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;

            try {
                if (result.getBoolean("result")) {
                    authConfirmed = true;

                    Navigator.startJoinNewWithPhone(JoinPhoneAuthActivity.this, gender, phoneNumber, statusFlag, true, authNumInput.getText().toString());
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this activity, so another
        // instance that has replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
