/*
 * Drives the find-ID/password screen: the user picks a birth year and a region, enters a phone
 * number, requests an SMS code and then submits it. The confirm step looks the member up on the
 * server, stores the returned profile values in preferences and then logs the member in. A
 * successful login opens the main screen and closes the login-flow activities. Each server call
 * gets one of the Handler fields below for success and the shared errorHandler for failure, so
 * control moves from requestAuthNumber to requestFindIdPw, then to reg_requestHandler,
 * verifyAuthNumber, requestMemberLookup, memInfoHandler, requestMemberLogin and finally
 * memberLoginHandler. The flag isRequestedAuthNum and the region and age strings set by the
 * dialogs are the state that ties these steps together.
 */
package tordalix.dangeori.mobile.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.WheelDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ArrayResourceCache;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.PhoneUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FindIdPwActivity extends UserActivity {

    /**
     * Set in onCreate and cleared in onDestroy; the handlers use it as their Context, and other
     * classes reach the live screen through getInstance.
     */
    private static FindIdPwActivity currentInstance;
    private Button btnRegOk;
    private TextView tvTitleAge;
    private TextView tvTitleRegion;
    private TextView tvTitlePhone;
    private TextView tvTitleAuth;
    /**
     * Wheel index of the chosen birth year, written only by the birth dialog's dismiss listener.
     */
    public int nSelectPos;
    public String selectAge;
    /**
     * Gates verifyAuthNumber: it becomes true only after the server accepts a code request in
     * reg_requestHandler, and onCreate resets it.
     */
    private boolean isRequestedAuthNum;
    private String strAge;
    private String regionName;
    private TextView tvSelectBirth;
    private LinearLayout btnSelectBirthLayout;
    private TextView tvSelectRegion;
    private LinearLayout btnSelectRegionLayout;
    private LinearLayout LLayoutForAutoVisible;
    private EditText edtPhoneNum;
    private Button btnRegRequest;
    private TextView tvRegConfirm;
    private EditText edtRegNum;
    private LinearLayout LLayoutForAuthOk;
    private TextView btnServiceCenter;
    private String phoneNumber = null;
    /**
     * Keeps the "00" default when PhoneUtil.getCarrierCode throws in onCreate, because that
     * exception is swallowed.
     */
    private String strGenCode = "00";
    /**
     * Filled from the member-info reply and passed to Navigator.startMainActivity after login, so
     * it must be set before memberLoginHandler runs.
     */
    private boolean group_Meet = false;
    private boolean event_present = false;
    private String phoneNumPart1 = null;
    private String phoneNumPart2 = null;
    private String phoneNumPart3 = null;
    // 자동 채팅방 생성 콜백함수
    private Handler autoChatRoomCreateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jobjResult = (JSONObject) msg.obj;
                if (jobjResult.getBoolean("result")) {
                    // On success, records "auto_create_room" as true; memInfoHandler reads this
                    // flag, with a default of true, before calling configAutoCreateRoom.
                    PrefHelper.saveBoolean(currentInstance, "auto_create_room", true);
                } else {
                    // The error dialog is shown only when "errmsg" is present and non-empty; with
                    // no message, a failed result does nothing visible.
                    if (!jobjResult.isNull("errmsg") && !jobjResult.getString("errmsg").equals("")) {
                        CommonAlertDialog dialog = new CommonAlertDialog(currentInstance, jobjResult.getString("errmsg"), false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        dialog.show();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //회원 정보 조회 성공시 처리 함수
    private Handler memInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jobjResult = (JSONObject) msg.obj;
            try {
                if (jobjResult.getBoolean("result")) {
                    int mem_no = jobjResult.getInt("mem_no");
                    // Asks for automatic room setup unless an earlier failure stored false under
                    // "auto_create_room".
                    if (PrefHelper.getFlagDefaultTrue(currentInstance, "auto_create_room")) {
                        configAutoCreateRoom(mem_no);
                    }
                    errorDialog(msg);
                    String groupid = jobjResult.getString("mem_gen");

                    jobjResult.getString("mem_birthdate");
                    // The optional keys mem_mobile, mem_id, group_meet, event_present and mem_type
                    // are read only when they are present and not null. Absent keys leave the
                    // earlier preference or field value in place.
                    if (!jobjResult.isNull("mem_mobile")) {
                        String mobile = jobjResult.getString("mem_mobile");
                        PrefHelper.saveString(currentInstance, "MEM_SAVE_PHONE_NUM", mobile);
                    }
                    if (!jobjResult.isNull("mem_id")) {
                        String mem_email = jobjResult.getString("mem_id");
                        PrefHelper.saveString(currentInstance, "mem_email", mem_email);
                    }
                    if (!jobjResult.isNull("group_meet")) {
                        group_Meet = jobjResult.getBoolean("group_meet");
                    }
                    if (!jobjResult.isNull("event_present")) {
                        event_present = jobjResult.getBoolean("event_present");
                    }
                    if (!jobjResult.isNull("mem_type")) {
                        Integer mem_type = jobjResult.getInt("mem_type");
                        PrefHelper.saveInt(instance, "MEM_TYPE", mem_type);
                    }
                    // These four saves always run on success. event_present and group_Meet fall
                    // back to their previous field values, which start as false, when the reply
                    // omits them.
                    PrefHelper.saveBoolean(currentInstance, "event_present", event_present);
                    PrefHelper.saveBoolean(currentInstance, "alert_meeting", group_Meet);
                    PrefHelper.saveString(currentInstance, "MEM_GEN", groupid);
                    PrefHelper.saveInt(currentInstance, "MEM_NO", mem_no);
                    // Reads MEM_GEN back right after saving it. For any value other than "M", this
                    // sets per-member flags keyed by the number: for example, mem_no 57 writes
                    // "contact_noti_login_57" and "group_meeting_login_57".
                    if (!PrefHelper.getString(currentInstance, "MEM_GEN").equals("M")) {
                        String strMemNo = String.valueOf(mem_no);
                        // The login flag is skipped for -1, but the click counter and the
                        // group-meeting flag are still written under the "-1" suffix.
                        if (mem_no != -1) {
                            PrefHelper.saveBoolean(currentInstance, "contact_noti_login_" + strMemNo, true);
                        }
                        PrefHelper.saveInt(currentInstance, "contact_noti_click_cnt_" + strMemNo, 0);
                        PrefHelper.saveBoolean(instance, "group_meeting_login_" + strMemNo, true);
                    }
                    // Login starts only after MEM_NO is stored, because requestMemberLogin reads
                    // the member number back from preferences.
                    requestMemberLogin();

                } else {
                    PrefHelper.saveBoolean(currentInstance, "auto_create_room", false);
                }
            } catch (Exception e) {
                // Any JSON error, including a missing mem_no, mem_gen or mem_birthdate, lands
                // here. It turns off automatic room setup and skips login.
                PrefHelper.saveBoolean(currentInstance, "auto_create_room", false);
                e.printStackTrace();
            }
        }
    };
    /**
     * Keeps its value between replies; if "start_url" is absent, the main screen gets the earlier
     * value, or null on the first login.
     */
    private String startUrl = null;
    private Handler memberLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jobjResult = (JSONObject) msg.obj;
            try {

                if (jobjResult.getBoolean("result")) {
                    if (!jobjResult.isNull("start_url"))
                        startUrl = jobjResult.getString("start_url");

                    // Opens the main screen first and then finishes the intro, find and login
                    // activities that are still alive, so pressing back cannot return into the
                    // login flow.
                    Navigator.startMainActivity(FindIdPwActivity.this, startUrl, group_Meet, true, false);

                    if (IntroGenSelectActivity.getInstance() != null)
                        IntroGenSelectActivity.getInstance().finish();
                    if (FindIdPwActivity.getInstance() != null)
                        FindIdPwActivity.getInstance().finish();
                    if (LoginActivity.getInstance() != null)
                        LoginActivity.getInstance().finish();
                    finish();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reacts to a successful code request: it moves focus to the code field and sets
     * isRequestedAuthNum. A false result does nothing here.
     */
    private Handler reg_requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jobjResult = (JSONObject) msg.obj;
            try {

                if (jobjResult.getBoolean("result")) {
                    edtPhoneNum.clearFocus();
                    edtRegNum.requestFocus();
                    isRequestedAuthNum = true;

                    CommonAlertDialog dialog = new CommonAlertDialog(FindIdPwActivity.this, getResources().getString(R.string.dialog_msg_auth_num_request_ok), false);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Failure callback shared by every ServerApi call on this screen; it shows "errmsg" only when
     * that key is present and not null.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if (!result.isNull("errmsg")) {
                    CommonAlertDialog dialog = new CommonAlertDialog(FindIdPwActivity.this, result.getString("errmsg"), false);
                    dialog.show();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    };

    public static FindIdPwActivity getInstance() {
        return currentInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else so that getInstance and the handlers see this activity
        // while it is being set up.
        currentInstance = this;
        isRequestedAuthNum = false;
        setContentView(R.layout.activity_find_id_pw_new);

        tvTitleAuth = (TextView) findViewById(R.id.tvTitleAuth);
        tvTitlePhone = (TextView) findViewById(R.id.tvTitlePhone);
        tvTitleRegion = (TextView) findViewById(R.id.tvTitleRegion);
        tvTitleAge = (TextView) findViewById(R.id.tvTitleAge);
        btnRegOk = (Button) findViewById(R.id.btnRegOk);
        btnServiceCenter = (TextView) findViewById(R.id.btnServiceCenter);
        LLayoutForAuthOk = (LinearLayout) findViewById(R.id.LLayoutForAuthOk);
        edtRegNum = (EditText) findViewById(R.id.edtRegistNum);
        tvRegConfirm = (TextView) findViewById(R.id.tvRegConfirm);
        btnRegRequest = (Button) findViewById(R.id.btnRegRequest);
        edtPhoneNum = (EditText) findViewById(R.id.edtPhoneNum);
        LLayoutForAutoVisible = (LinearLayout) findViewById(R.id.LLayoutForAutoVisible);

        btnSelectRegionLayout = (LinearLayout) findViewById(R.id.btnSelectRegionLayout);
        tvSelectRegion = (TextView) findViewById(R.id.tvSelectRegion);
        btnSelectBirthLayout = (LinearLayout) findViewById(R.id.btnSelectBirthLayout);
        tvSelectBirth = (TextView) findViewById(R.id.tvSelectBirth);

        setTitleWithFont(getString(R.string.title_find_id_pwd));

        Typeface face = Typeface.createFromAsset(getAssets(), "TmonMonsori.ttf");
        btnServiceCenter.setTypeface(face);
        tvTitleAge.setTypeface(face);
        tvTitleRegion.setTypeface(face);
        tvTitlePhone.setTypeface(face);
        tvTitleAuth.setTypeface(face);

        // This formatter inserts the dashes that requestAuthNumber and verifyAuthNumber later
        // require.
        edtPhoneNum.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // 생년클릭이벤트
        btnSelectBirthLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                showBirthDialog();
            }
        });

        btnSelectRegionLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                showRegionDialog();
            }
        });

        btnRegRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthNumber();
            }
        });
        // Pre-fills the field with the device's own number, formatted. Any failure, such as
        // missing phone access, is swallowed and leaves the field empty.
        try {
            phoneNumPart1 = PhoneUtil.getPhoneNumberPart(this, 0);
            phoneNumPart2 = PhoneUtil.getPhoneNumberPart(this, 1);
            phoneNumPart3 = PhoneUtil.getPhoneNumberPart(this, 2);

            edtPhoneNum.setText(PhoneNumberUtils.formatNumber(PhoneUtil.savePhoneNumber(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            strGenCode = PhoneUtil.getCarrierCode(currentInstance);
        } catch (Exception e2) {
        }

        // Toggles the field background between the "on" and plain drawables depending on whether
        // any text is present.
        edtPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence str, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                if (e.toString().length() > 0) {
                    edtPhoneNum.setBackgroundResource(R.drawable.input_on);
                } else {
                    edtPhoneNum.setBackgroundResource(R.drawable.input);
                }
            }

        });
        btnRegOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAuthNumber();
            }
        });

        CommonUtils.colorSpanText(btnServiceCenter, getString(R.string.common_service_center_not_find_id_pwd_go),
                getString(R.string.common_add_service_center), getResources().getColor(R.color.color_ffbc00), true);
        btnServiceCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startServiceCenterWithRunCs(FindIdPwActivity.this, true);
            }
        });
    }

    private void showRegionDialog() {
        // Builds the wheel from the cached first-level region list; the chosen text both fills the
        // label and becomes regionName, which both server requests send.
        final WheelDialog dialog = new WheelDialog(instance, ArrayResourceCache.getRegion1Items(instance), getString(R.string.dialog_msg_select_region), 0);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isLoaded()) {
                    tvSelectRegion.setText(dialog.loadUserInfo());
                    regionName = dialog.loadUserInfo();

                    btnSelectRegionLayout
                            .setBackgroundResource(R.drawable.input_on);
                }
            }
        });
        dialog.show();
    }

    // 생년월일 팝업
    private void showBirthDialog() {

        ArrayList<String> list = new ArrayList<String>();

        Calendar calendar = Calendar.getInstance();
        // The wheel lists the years from 89 to 19 years before the current year, which is 71
        // entries. For a current year Y, the first entry is Y−89 and the last is Y−19.
        int yearMax = calendar.get(Calendar.YEAR) - 19;
        int yearMin = yearMax - 70;

        // 선택 가능한 연도 목록 작성
        for (int i = yearMin; i <= yearMax; i++) {
            list.add(i + "");
        }

        String[] array = new String[list.size()];
        array = list.toArray(array);
        final WheelDialog dialog = new WheelDialog(instance, array, getString(R.string.dialog_msg_select_age), 60);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // An index of -1 leaves the earlier choice and the strAge value untouched.
                if (dialog.getSelectedIndex() == -1) {
                    return;
                }

                selectAge = dialog.loadUserInfo();
                nSelectPos = dialog.getSelectedIndex();
                if (nSelectPos == -1 || selectAge == null) {
                    return;
                }
                tvSelectBirth.setText(selectAge + " " + getString(R.string.common_text_year));
                // strAge holds only the year text, for example "1990", while the label also shows
                // the localized year suffix.
                strAge = selectAge;

                Log.d("TAG", strAge + "_nSelectPos:" + nSelectPos);
                btnSelectBirthLayout.setBackgroundResource(R.drawable.input_on);
            }
        });
        dialog.show();
    }

    private void requestAuthNumber() {
        String strMeberNum = edtPhoneNum.getText().toString();
        // Rejects numbers without a dash or with a dash in the first two characters.
        // "010-1234-5678" passes because its first dash is at index 3, while an unformatted
        // "01012345678" returns -1 and is rejected.
        if (strMeberNum.indexOf("-") < 2) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.dialog_msg_phone_num_input_right), false);
            dialog.show();
            return;
        }
        if (strMeberNum.indexOf("-") > -1) {
            // Removes every dash, so "010-1234-5678" becomes "01012345678" before it is split into
            // three parts.
            strMeberNum = strMeberNum.replaceAll("-", "");
        }
        phoneNumPart1 = PhoneUtil.getPartOfNumber(this, strMeberNum, 0);
        phoneNumPart2 = PhoneUtil.getPartOfNumber(this, strMeberNum, 1);
        phoneNumPart3 = PhoneUtil.getPartOfNumber(this, strMeberNum, 2);
        // The joined parts must have at least 11 characters to pass; a 10-digit result such as
        // "0111234567" gets the "enter correctly" message.
        String registNum = phoneNumPart1 + phoneNumPart2 + phoneNumPart3;

        phoneNumber = edtPhoneNum.getText().toString();

        // Treats an empty label, or one that still shows the "not selected" text, as no choice;
        // the birth-year label is checked the same way.
        if (tvSelectRegion.getText().toString().length() == 0 || tvSelectRegion.getText().toString().equals(getString(R.string.dialog_msg_not_select_region))) {
            new CommonAlertDialog(this, getString(R.string.dialog_msg_not_select_region), false).show();
            return;
        }
        if (tvSelectBirth.getText().toString().length() == 0 || tvSelectBirth.getText().toString().equals(getString(R.string.dialog_msg_not_select_age))) {
            new CommonAlertDialog(this, getString(R.string.dialog_msg_not_select_age), false).show();
            return;
        }
        if (registNum.length() == 0) {
            new CommonAlertDialog(this, getString(R.string.dialog_msg_phone_num_input), false).show();
        } else if (registNum.length() < 11) {
            new CommonAlertDialog(this, getString(R.string.dialog_msg_phone_num_input_right), false).show();

        } else {
            final CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.dialog_msg_auth_num_request), true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // When the dialog reports isLoaded, it clears any earlier code and sends the
                    // request. Otherwise it selects the number for editing and posts the keyboard
                    // request so that it runs after the dismiss has finished.
                    if (dialog.isLoaded()) {

                        edtRegNum.setText("");

                        requestFindIdPw();
                    } else {
                        edtPhoneNum.selectAll();
                        (new Handler()).post(new Runnable() {
                            public void run() {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtPhoneNum, 0);
                            }
                        });
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Public entry that loads a code into the confirm field after removing every non-digit, so "12
     * 34-56" becomes "123456".
     */
    public void setAuthNumber(String authCode) {
        setDigitsOnly(authCode);
    }

    private void setDigitsOnly(String str) {
        Pattern p = Pattern.compile("([^\\d])");

        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);
        // Protects against calls made before onCreate has bound the views.
        if (edtRegNum != null) {
            edtRegNum.setText(sb.toString());
        }
    }

    // 인증번호 확인
    private void verifyAuthNumber() {
        // Checks run in order: a code must have been requested, the code must be non-empty, and
        // the phone field must still be formatted with a dash. Only then is the lookup sent.
        String strVerifyAuth = edtRegNum.getText().toString();
        if (!isRequestedAuthNum) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.dialog_msg_auth_num_request_not), false);
            dialog.show();
        } else if (strVerifyAuth.length() == 0) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.dialog_msg_auth_num_input_not), false);
            dialog.show();
        } else if (edtPhoneNum.getText().toString().indexOf("-") < 2) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.dialog_msg_phone_num_input_right), false);
            dialog.show();
        } else {
            requestMemberLookup();
        }
    }

    // 인증번호 발송 요청
    private void requestFindIdPw() {
        phoneNumber = edtPhoneNum.getText().toString();
        // Sends the formatted field text, dashes included, together with the region and the birth
        // year; the stripped registNum is used only for validation.
        ServerApi.sendAuthMobileUnflagged(this, reg_requestHandler, errorHandler, "find_idpw2", phoneNumber, regionName, strAge);
    }

    // 회원 로그인 요청
    private void requestMemberLogin() {
        // Reads the member number that memInfoHandler has just saved.
        int getMemNo = PrefHelper.getInt(currentInstance, "MEM_NO");
        ServerApi.startUrl(this, memberLoginHandler, errorHandler, getMemNo, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this activity, so destroying an
        // older instance does not null out a newer one.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    // 회원 정보 조회
    private void requestMemberLookup() {
        String strVerifyAuth = edtRegNum.getText().toString();
        String strMeberNum = edtPhoneNum.getText().toString();
        // Sends the typed code with the phone text as currently shown, which may have been edited
        // since the code was requested, plus the region and birth year from the dialogs.
        ServerApi.findIdpwAuthMobileConfirm(this, memInfoHandler, errorHandler, strVerifyAuth, strMeberNum, regionName, strAge);
    }
}
