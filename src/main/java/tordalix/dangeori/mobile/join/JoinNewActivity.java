/*
 * Drives the sign-up profile screen: it collects a nickname, an age turned into a birth year, a
 * two-level region and, where shown, terms consent, then posts them with the phone data passed in
 * by the Intent. The "gen" extra picks the layout: "M" or a missing value shows the terms block
 * unless phone auth was done, and any other value fetches greetings and shows the female options.
 * Server replies come back as JSONObject messages to the Handler fields, which chain the steps:
 * joinHandler stores member prefs and fires optional calls, saveJoinPrefs sets more flags, and
 * loginHandler opens the main screen and closes this one.
 */
package tordalix.dangeori.mobile.join;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.DoubleWheelDialog;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinNewActivity extends UserActivity {

	
	/**
	 * Set in onCreate and returned by getInstance; the handlers use it as the context for
	 * preference writes and server calls.
	 */
	private static JoinNewActivity activeInstance;

	private TextView addrTitleText;
	private TextView ageTitleText;
	private TextView nickTitleText;

	private String gen;
	private boolean isMale;
	/**
	 * Index chosen in the age wheel, or -1 when the dialog closed with nothing picked.
	 */
	public int selectedPos;
	/**
	 * Four-digit year text derived from the chosen age; null until an age is picked, and
	 * submitJoin refuses to send without it.
	 */
	private String birthYear;
	private boolean isStatus;
	private String phoneNum;
	/**
	 * Random code from the Intent's "rand_num" extra; it is sent only when gen is "F", and an
	 * empty string is sent otherwise.
	 */
	private String randNum;
	private String region1;
	private String region2;
	/**
	 * When true, male users skip the terms block and its checks in submitJoin.
	 */
	private boolean isPhoneAuth;
	public String selectedAge;
	public int selectedIndex;

	private Button joinButton;
	private LinearLayout termsLayout;
	private ImageButton mentRefreshButton;
	private LinearLayout groupManAgreementLayout;

	private TextView inquireText;
	private TextView clauseText;
	private TextView clauseText2;
	private TextView clauseText3;
	private TextView agreementText;
	private TextView smsText;
	private TextView femaleMsgText;

	private CheckBox smsCheck;
	private CheckBox serviceCheck;
	private CheckBox personalCheck;
	private CheckBox agreementCheck;
	private CheckBox joinAlarmCheck;
	private CheckBox autoDayJoinCheck;

	private LinearLayout inquireLayout;
	private LinearLayout smsCheckLayout;
	private LinearLayout joinAlarmLayout;
	private LinearLayout femaleMsgLayout;
	private LinearLayout femaleCheckLayout;
	private LinearLayout autoDayJoinLayout;
	private LinearLayout serviceCheckLayout;
	private LinearLayout regionLayout;
	private LinearLayout autoVisibleLayout;
	private LinearLayout birthLayout;
	private LinearLayout personalCheckLayout;
	private LinearLayout agreementCheckLayout;
	/**
	 * Carrier code read in onCreate; if that read throws, it stays null and is sent as null.
	 */
	private String deviceKey = null;

	private TextView regionText;
	private TextView birthText;
	private TextView personalText;
	private TextView serviceText;
	private TextView todayAlarmText;
	private TextView greetingText;
	private TextView greetingTitleText;

	private EditText nickEdit;

    /**
     * Greeting texts loaded from the server; it grows on each greeting reply and is read by
     * showRandomGreeting.
     */
    private ArrayList<String> greetingList = new ArrayList<String>();

    public static JoinNewActivity getInstance() {
		return activeInstance;
	}
    /**
     * Handlers built with no Looper argument bind to the thread that constructs the activity, so
     * these callbacks run on the UI thread and may touch views.
     */
    private Handler greetingHandler = new Handler(){
		@Override
	    public void handleMessage(Message message) {
		    JSONObject jsonMsg = (JSONObject) message.obj;		    
		    try {
		    	String msg = null;
		    	// Expects a "list" array of objects that each hold a "msg" string; a missing key
		    	// throws, is caught and logged, and no greeting is shown.
		    	JSONArray groupJson = jsonMsg.getJSONArray("list");
		    	if(groupJson != null && groupJson.length() > 0) {
					for(int i = 0; i < groupJson.length(); ++i) {
						JSONObject item = groupJson.getJSONObject(i);
						msg = item.getString("msg");
						greetingList.add(msg);
					}
		    	}
		    	// Runs after every reply; with an empty list it changes nothing, so the greeting
		    	// text stays as it was.
		    	showRandomGreeting();
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	};

	/**
	 * Handler for calls whose replies are not used.
	 */
	private Handler emptyHandler = new Handler(){
		@Override
	    public void handleMessage(Message message) {
		}
	};
	/**
	 * Reply to requestMemberInfo; nothing happens unless "result" is true.
	 */
	private Handler loginHandler = new Handler(){
		@Override
	    public void handleMessage(Message message) {
		    JSONObject jsonMsg = (JSONObject) message.obj;

		    try {
		    	/* 로그인 정보가 정상적일 경우 */
		    	if(jsonMsg.getBoolean("result")) {
					// Without a "start_url" in the reply, the field keeps its earlier value (null
					// by default) and that is what goes to the main screen.
					if(!jsonMsg.isNull("start_url")) startUrl = jsonMsg.getString("start_url");
					Navigator.startMainActivity(JoinNewActivity.this, startUrl, false, false, true);
					// Closes the gender-select screen as well, so the back button does not return
					// to the sign-up flow.
					if (IntroGenSelectActivity.getInstance() != null)
						IntroGenSelectActivity.getInstance().finish();
					finish();
		    	}
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	};
	private Handler errorHandler  = new Handler(){
		@Override
	    public void handleMessage(Message message) {
		    JSONObject jsonMsg = (JSONObject) message.obj;

		    try {
		    	// Only replies that carry an "errmsg" produce a dialog; others are dropped without
		    	// notice.
		    	if(!jsonMsg.isNull("errmsg")) new CommonAlertDialog(JoinNewActivity.this, jsonMsg.getString("errmsg"), false).show();
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	};

	/**
	 * Success reply to simpleSign; any thrown exception, such as a missing "mem_no" or "mem_gen",
	 * ends in onJoinFailed, which clears MEM_NO.
	 */
	private Handler joinHandler = new Handler(){
		@Override
	    public void handleMessage(Message message) {
		    JSONObject jsonMsg = (JSONObject) message.obj;

		    try {
				// Stored as true before the check on the same key in this method, so
				// configAutoCreateRoom is called on every successful join.
				PrefHelper.saveBoolean(activeInstance, "auto_create_room", true);
				PrefHelper.saveInt(instance, "MEM_TYPE", 1);
				if(DangeoriApplication.getInstance() != null) {
					DangeoriApplication.getInstance().logSelectContentWithEvent("join_end", "user_join_complet", "join", "join_complet");
		    	}
		    	/* 회원가입 완료시 MEM_NO를 저장 */
		    	int memNo = jsonMsg.getInt("mem_no");
		    	// Stored first because saveJoinPrefs and requestMemberInfo read the member number
		    	// back from preferences, not from this reply.
		    	PrefHelper.saveInt(instance, "MEM_NO", memNo);
		    	if(PrefHelper.getBoolean(instance, "auto_create_room")) {
		    		configAutoCreateRoom(memNo);
		    	}

		    	/* 회원가입한 회원의 성별을 저장 */
		    	String mem_gen = jsonMsg.getString("mem_gen");
		    	PrefHelper.saveString(instance, "MEM_GEN", mem_gen);
		    	if(!jsonMsg.isNull("mem_mobile")) {
		    		String phoneNum = jsonMsg.getString("mem_mobile");
		    		PrefHelper.saveString(instance, "MEM_SAVE_PHONE_NUM", phoneNum);
		    	}
		    	if(!jsonMsg.isNull("mem_id")) {
					String memId = jsonMsg.getString("mem_id");
					PrefHelper.saveString(instance, "mem_email", memId);
				}
				PrefHelper.saveBoolean(activeInstance, "alert_meeting", false);
				// The daily auto-join request needs the new member number, so it can only be sent
				// here and not in submitJoin.
				if(autoDayJoinCheck.isChecked()) {
					user_no = memNo;
					ServerApi.setRtmAutoJoinDaily(activeInstance, emptyHandler, null, user_no, "Y", false);
				}
				// With the alarm box checked but no greeting loaded, the method shows a dialog and
				// returns before saveJoinPrefs, so the screen stays open although MEM_NO and the
				// other values above are already saved.
				if(joinAlarmCheck.isChecked() && greetingText.getText().toString().equals("")) {
					new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_select_not_greeting_load_click_btn), false).show();
					return;
				}
				else if(joinAlarmCheck.isChecked() && greetingText.getText().toString().length() > 0) {
		    		// Sends the greeting text shown on screen, the one picked by
		    		// showRandomGreeting.
		    		user_no = memNo;
		    		ServerApi.newbiePropose(activeInstance, emptyHandler, null, user_no, "Y", greetingText.getText().toString());
		    	}
				/* 회원가입완료후 정보저장후 시작페이지로 이동 */
				saveJoinPrefs();
		    }
		    catch (Exception e) {
		    	// Any parse or preference failure above lands here, including after some
		    	// preferences were already written.
		    	onJoinFailed();
		    }
		}
	};

	/**
	 * Reply handler for the automatic room request; on a false result it shows a non-empty
	 * "errmsg" in a dialog.
	 */
	private Handler autoRoomHandler = new Handler(){
		@Override
	    public void handleMessage(Message message) {
			try {
				JSONObject jsonMsg = (JSONObject) message.obj;
				if(jsonMsg.getBoolean("result")) {
					PrefHelper.saveBoolean(instance, "auto_create_room", true);
				}
				else {
					if(!jsonMsg.isNull("errmsg")) {
						if(!jsonMsg.getString("errmsg").equals("")) {
							CommonAlertDialog dlg = new CommonAlertDialog(JoinNewActivity.this, jsonMsg.getString("errmsg"), false);
							dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
								}
							});
							dlg.show();
						}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Main-screen address sent to Navigator; loginHandler fills it from "start_url".
	 */
	private String startUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the handlers run, because they pass activeInstance as the context for
		// preferences and server calls.
		activeInstance = this;
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_join_new);
		// Loaded once and applied to the titles and the join button below.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "TmonMonsori.ttf");

		addrTitleText = (TextView) findViewById(R.id.tvAddrTitle);
		ageTitleText = (TextView) findViewById(R.id.tvAgeTitle);
		nickTitleText = (TextView) findViewById(R.id.tvNickTitle);

		inquireLayout = (LinearLayout) findViewById(R.id.LLayoutForInquire);
		inquireText = (TextView) findViewById(R.id.tvInquire);
		termsLayout = (LinearLayout) findViewById(R.id.LLayoutTerms);
		clauseText3 = (TextView) findViewById(R.id.clauseTv3);
		smsCheckLayout = (LinearLayout) findViewById(R.id.LLayoutForCbSms);
		smsText = (TextView) findViewById(R.id.tvSms);


		smsCheck = (CheckBox) findViewById(R.id.cbSms);
		clauseText2 = (TextView) findViewById(R.id.clauseTv2);
		personalCheckLayout = (LinearLayout) findViewById(R.id.LLayoutForCbPersonal);
		personalText = (TextView) findViewById(R.id.tvPersonal);
		personalCheck = (CheckBox) findViewById(R.id.cbPersonal);
		clauseText = (TextView) findViewById(R.id.clauseTv);
		serviceCheckLayout = (LinearLayout) findViewById(R.id.LLayoutForCbService);
		serviceText = (TextView) findViewById(R.id.tvService);
		serviceCheck = (CheckBox) findViewById(R.id.cbService);

		femaleCheckLayout = (LinearLayout) findViewById(R.id.LLayoutForFemaleCheck);
		autoDayJoinLayout = (LinearLayout) findViewById(R.id.LLayoutForAutoDayJoinRealmeeting);
		todayAlarmText = (TextView) findViewById(R.id.tvTodayAlarmRealTimeMeet);
		autoDayJoinCheck = (CheckBox) findViewById(R.id.cbAutoDayJoinRealmeet);
		joinAlarmLayout = (LinearLayout) findViewById(R.id.LLayoutForCheckAlarmJoin);
		joinAlarmCheck = (CheckBox) findViewById(R.id.cbJoinAlarm);
		joinButton = (Button) findViewById(R.id.btnJoin);

		groupManAgreementLayout = (LinearLayout) findViewById(R.id.LLayoutForGroupManAgreement);
		agreementCheckLayout = (LinearLayout) findViewById(R.id.LLayoutAgreementCb);
		agreementText = (TextView) findViewById(R.id.agreementTv);
		agreementCheck = (CheckBox) findViewById(R.id.agreementCb);


		femaleMsgLayout = (LinearLayout) findViewById(R.id.LLayoutForFemaleMsg);
		mentRefreshButton = (ImageButton) findViewById(R.id.btnMentRefresh);
		greetingText = (TextView) findViewById(R.id.tvGreeting);
		autoVisibleLayout = (LinearLayout) findViewById(R.id.LLayoutForAutoVisible);
		
		regionLayout = (LinearLayout) findViewById(R.id.btnSelectRegionLayout);
		regionText = (TextView) findViewById(R.id.tvSelectRegion);

		birthLayout = (LinearLayout) findViewById(R.id.btnSelectBirthLayout);
		birthText = (TextView) findViewById(R.id.tvSelectBirth);

		nickEdit = (EditText) findViewById(R.id.edtNick);
		femaleMsgText = (TextView) findViewById(R.id.tvFeMaleMsg);

		greetingTitleText = (TextView) findViewById(R.id.tvGreetingTitle);

		// Title, female message, join button and section titles share the font loaded above.
		setTitleWithFont(getResources().getString(R.string.title_join_profile));
		femaleMsgText.setTypeface(typeface);
		joinButton.setTypeface(typeface);
		addrTitleText.setTypeface(typeface);
		ageTitleText.setTypeface(typeface);
		nickTitleText.setTypeface(typeface);
		greetingTitleText.setTypeface(typeface);

		/* 인증번호를 발신한 휴대폰 전화번호를 전달받음 */
		Intent intent = getIntent();
		// A missing extras bundle throws here; it is caught, so the fields read after the failure
		// keep their defaults (null or false).
		try {
			gen = intent.getExtras().getString("gen");
			isStatus = intent.getExtras().getBoolean("status");
			phoneNum = intent.getExtras().getString("phoneNum");
			randNum = intent.getExtras().getString("rand_num");
			isPhoneAuth = intent.getExtras().getBoolean("isPhoneAuth");
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* 전달받은 전화번호에서 '-'를 제거하고 형식을 맞춤 */
		try {
			// Dashes are stripped before formatting, so "1-2-3" becomes "123"; any Throwable in
			// this block is ignored and phoneNum keeps its latest value.
			if(phoneNum != null && !phoneNum.toString().equals("")) {
				if(phoneNum.indexOf("-") > -1) {
					phoneNum = phoneNum.replaceAll("-", "");
				}
				PhoneUtil.getPartOfNumber(this, phoneNum, 0);
				PhoneUtil.getPartOfNumber(this, phoneNum, 1);
				PhoneUtil.getPartOfNumber(this, phoneNum, 2);
				// The reformatted number replaces the stripped one and is what simpleSign
				// receives.
				phoneNum = PhoneUtil.formatPhoneNumber(this, phoneNum);
			}
		} catch (Throwable e) {
		}

		/* 여자면, 안심번호 자동통화 및 인사말미션 완료후 알림수신 사용이 보여줌 */
		if(gen != null) {
			// Male path: both alarm boxes are forced off so joinHandler sends neither optional
			// request for male members.
			if(gen.equals("M")) {
				isMale = true;
				femaleCheckLayout.setVisibility(View.GONE);
				femaleMsgText.setVisibility(View.GONE);
				femaleMsgLayout.setVisibility(View.GONE);
				/* 알림수신 체크 해제 */
				joinAlarmCheck.setChecked(false);
				autoDayJoinCheck.setChecked(false);
				// Terms are hidden once phone auth is done; submitJoin skips the terms checks in
				// the same case, so the two must stay in step.
				if(isPhoneAuth) {
					termsLayout.setVisibility(View.GONE);
					groupManAgreementLayout.setVisibility(View.GONE);
				}
				else {
					termsLayout.setVisibility(View.VISIBLE);
					groupManAgreementLayout.setVisibility(View.VISIBLE);
				}
			}
			else {
				// Any gen value other than "M" reaches this branch, including "F".
				isMale = false;
				// Starts the greeting fetch at once so a greeting is on screen before the user
				// reaches the join button.
				requestGreetings();

				termsLayout.setVisibility(View.GONE);
				femaleCheckLayout.setVisibility(View.VISIBLE);
				groupManAgreementLayout.setVisibility(View.GONE);
				femaleMsgText.setVisibility(View.VISIBLE);
				femaleMsgLayout.setVisibility(View.VISIBLE);

				// Tapping the whole row flips the checkbox, giving a larger touch target than the
				// box alone.
				joinAlarmLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (joinAlarmCheck.isChecked()) {
							joinAlarmCheck.setChecked(false);
						} else {
							joinAlarmCheck.setChecked(true);
						}
					}
				});

				autoDayJoinLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (autoDayJoinCheck.isChecked()) {
							autoDayJoinCheck.setChecked(false);
						} else {
							autoDayJoinCheck.setChecked(true);
						}
					}
				});

				// Reuses the cached list when it has items; when an earlier fetch returned
				// nothing, a tap asks the server again.
				mentRefreshButton.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onDelayedClick() {
						if (greetingList.size() > 0) {
							showRandomGreeting();
						} else {
							requestGreetings();
						}
					}
				});

				// Shows the full greeting in a dialog, since the text view may not fit it; an
				// empty greeting does nothing.
				greetingText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String greetingStr = greetingText.getText().toString();
						if (!greetingStr.equals(""))
							new CommonAlertDialog(JoinNewActivity.this, greetingStr, false).show();
					}
				});
			}
		}
		else {
			// No gender extra is handled the same as "M", including the terms rule tied to phone
			// auth.
			isMale = true;
			femaleMsgText.setVisibility(View.GONE);
			femaleMsgLayout.setVisibility(View.GONE);
			femaleCheckLayout.setVisibility(View.GONE);
			/* 알림수신 체크 해제 */
			joinAlarmCheck.setChecked(false);
			autoDayJoinCheck.setChecked(false);
			if(isPhoneAuth) {
				termsLayout.setVisibility(View.GONE);
				groupManAgreementLayout.setVisibility(View.GONE);
			}
			else {
				termsLayout.setVisibility(View.VISIBLE);
				groupManAgreementLayout.setVisibility(View.VISIBLE);
			}
		}

		// Both pickers close the keyboard first so the wheel dialog is not covered by it.
		birthLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				hideKeyboard();
				showBirthDialog();
			}
		});

		regionLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				hideKeyboard();
				showRegionDialog();
			}
		});

		try {
			// Any exception is ignored, leaving deviceKey null for the sign-up call.
			deviceKey = PhoneUtil.getCarrierCode(activeInstance);
		}catch (Exception e){

		}
		/* 고객센터 메세지 추가*/
		CommonUtils.boldColorText(inquireText, getString(R.string.common_service_center_not_join_go), getString(R.string.common_add_service_center), getResources().getColor(R.color.color_3f3f3f), false);
		// The link text is built just above; a tap on its row opens the service center.
		inquireLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				Navigator.startServiceCenter(JoinNewActivity.this);
			}
		});

		// The three terms links open the same terms screen with a different key for each document.
		clauseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Navigator.startTermsInformation(JoinNewActivity.this, "term_clause");
			}
		});

		clauseText2.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				Navigator.startTermsInformation(JoinNewActivity.this, "term_personal");
			}
		});

		clauseText3.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				Navigator.startTermsInformation(JoinNewActivity.this, "term_sms");
			}
		});
		// Toggling the "agree all" box here also fires its change listener; the three lines after
		// that then set the service, personal and SMS boxes to its new state either way.
		agreementCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(agreementCheck.isChecked()) {
					agreementCheck.setChecked(false);;
					agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				}
				else {
					agreementCheck.setChecked(true);
					agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				}
				if(agreementCheck.isChecked()) {
					agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				}
				else {
					agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				}
				// These run after the agreement listener, so on an uncheck from this row all three
				// boxes end up cleared whatever that listener kept.
				serviceCheck.setChecked(agreementCheck.isChecked());;
				personalCheck.setChecked(agreementCheck.isChecked());;
				smsCheck.setChecked(agreementCheck.isChecked());;
				agreementCheck.setChecked(agreementCheck.isChecked());;

			}
		});
		// Switches the nickname field background between filled and empty styles as the text
		// changes.
		nickEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only length is checked, so a nickname of spaces counts as filled here and in
				// submitJoin.
				if(s.toString().length() > 0) {
					nickEdit.setBackgroundResource(R.drawable.input_on);
				}
				else {
					nickEdit.setBackgroundResource(R.drawable.input);
				}
			}
		});
		// Fires whenever the "agree all" state changes, both from user taps and when a single box
		// listener sets it.
		agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Setting a CompoundButton to the state it already has does not fire the listener
				// again, so this line cannot recurse.
				agreementCheck.setChecked(isChecked);

				// Checking "agree all" checks all three boxes.
				if(agreementCheck.isChecked()) {
					agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					serviceCheck.setChecked(agreementCheck.isChecked());;
					personalCheck.setChecked(agreementCheck.isChecked());;
					smsCheck.setChecked(agreementCheck.isChecked());;
				}
				else {
					agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					// Unchecking "agree all" keeps the pattern of the three boxes in the
					// combinations listed; for example, when the service box was just cleared out
					// of all three, personal and SMS stay checked.
					if((!serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked())){
						serviceCheck.setChecked(false);
						personalCheck.setChecked(personalCheck.isChecked());
						smsCheck.setChecked(smsCheck.isChecked());
						serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					}
					else if((!serviceCheck.isChecked() && !personalCheck.isChecked() && smsCheck.isChecked())){
						serviceCheck.setChecked(false);
						personalCheck.setChecked(false);
						smsCheck.setChecked(smsCheck.isChecked());
						serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					}
					else if((serviceCheck.isChecked() && !personalCheck.isChecked() && smsCheck.isChecked())){
						serviceCheck.setChecked(serviceCheck.isChecked());
						personalCheck.setChecked(false);
						smsCheck.setChecked(smsCheck.isChecked());
						serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					}
					else if((serviceCheck.isChecked() && !personalCheck.isChecked() && !smsCheck.isChecked())){
						serviceCheck.setChecked(serviceCheck.isChecked());
						personalCheck.setChecked(false);
						smsCheck.setChecked(false);
						serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					}
					else if((serviceCheck.isChecked() && personalCheck.isChecked() && !smsCheck.isChecked())){
						serviceCheck.setChecked(serviceCheck.isChecked());
						personalCheck.setChecked(personalCheck.isChecked());
						smsCheck.setChecked(false);
						serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					}
					else if((!serviceCheck.isChecked() && !personalCheck.isChecked() && !smsCheck.isChecked())){
						serviceCheck.setChecked(false);
						personalCheck.setChecked(false);
						smsCheck.setChecked(false);
						serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
					}
					else {
						// Reached when all three are still checked or only personal is checked;
						// both cases clear every box because agreementCheck is now false.
						serviceCheck.setChecked(agreementCheck.isChecked());;
						personalCheck.setChecked(agreementCheck.isChecked());;
						smsCheck.setChecked(agreementCheck.isChecked());;
						if(agreementCheck.isChecked()) {
							agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
							serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
							personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
							smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						}
						else {
							agreementText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
							serviceText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
							personalText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
							smsText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
						}
					}
				}
			}
		});
		// The three single-box listeners share one rule: checking the last of the three turns on
		// "agree all", and clearing one while "agree all" is on turns it off.
		serviceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				serviceCheck.setChecked(isChecked);

				// Turning "agree all" off starts its listener, which sees this box cleared and
				// keeps the other two as they are.
				if (!agreementCheck.isChecked()) {
					if (serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
						agreementCheck.setChecked(true);
					}
				}else {
					if (!serviceCheck.isChecked() ) {
						agreementCheck.setChecked(false);
					}
				}
			}
		});
		personalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				personalCheck.setChecked(isChecked);
				if (!agreementCheck.isChecked()) {
					if (serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
						agreementCheck.setChecked(true);
					}
				}else {
					if (!personalCheck.isChecked() ) {
						agreementCheck.setChecked(false);
					}
				}
			}
		});

		smsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				smsCheck.setChecked(isChecked);
				if (!agreementCheck.isChecked()) {
					if (serviceCheck.isChecked() && personalCheck.isChecked() && smsCheck.isChecked()) {
						agreementCheck.setChecked(true);
					}
				}else {
					if (!smsCheck.isChecked() ) {
						agreementCheck.setChecked(false);
					}
				}

			}
		});

		/* 입력한 입력정보 유효 검사 후 가입시작 */
		/* 정보입력을 완료하고 회원가입 요청 */
		joinButton.setOnClickListener(new DebouncedClickListener() {
			// The debounced listener blocks quick repeat taps from sending the sign-up twice.
			@Override
			public void onDelayedClick() {
				submitJoin();
			}
		});

		// Logs the start event, matching the completion event logged in joinHandler.
		if(DangeoriApplication.getInstance() != null) {
			DangeoriApplication.getInstance().logSelectContentWithEvent("join_start", "user_join_start", "join", "join_start");
		}
	}

	/**
	 * Only calls super; activeInstance keeps this reference after destruction.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

	}


	private void showBirthDialog() {
		// Ages come from the birth_day1 array, and the chosen text must parse as an integer for
		// the year math below.
		String[] str = getResources().getStringArray(R.array.birth_day1);

		final WheelDialog dialog = new WheelDialog(instance, str, getString(R.string.dialog_msg_select_age),10);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// An index of -1 means the wheel closed without a choice, so the previous age
				// stays.
				if(dialog.getSelectedIndex() == -1)
					return;
				// The age text and index are stored in the public fields before the check, so they
				// can hold the result of a closed dialog.
				selectedAge = dialog.loadUserInfo();
				selectedPos = dialog.getSelectedIndex();
				if(selectedPos == -1 || selectedAge == null)
					return;
				birthText.setText(selectedAge + " "+getString(R.string.common_add_text_01));
				int year = Calendar.getInstance().get(Calendar.YEAR);
				// Birth year is the current year minus the age plus one, so age 25 gives a year 24
				// years before the current one.
				birthYear = String.valueOf(year - Integer.valueOf(selectedAge) + 1);
				Log.d("TAG",birthYear+"_nSelectPos:"+selectedPos);
			}
		});
		dialog.show();
	}

	/**
	 * Region values change only when the dialog was confirmed; a dismissed dialog keeps the
	 * earlier choice.
	 */
	private void showRegionDialog() {
		final DoubleWheelDialog dialog = new DoubleWheelDialog(instance, ArrayResourceCache.getRegion1Items(instance), getString(R.string.dialog_msg_select_region));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(dialog.isConfirmed()) {
					// The label shows both levels with a space between them; the same two strings
					// go separately to simpleSign.
					regionText.setText(dialog.loadUserInfo() + " " + dialog.getSecondItem());
					region1 = dialog.loadUserInfo();
					region2 = dialog.getSecondItem();
				}
			}
		});
		dialog.show();
	}

	private void showRandomGreeting() {
        if(greetingList.size() > 0) {
        	Random r = new Random();
        	// nextInt(size) yields an index from 0 to size-1, so with three greetings it picks 0,
        	// 1 or 2.
        	int n = r.nextInt(greetingList.size());
        	String msg = greetingList.get(n);
        	String tmp = msg.replaceAll("\"", "");
        	// The text shown is the raw greeting with its quotes intact, and joinHandler sends
        	// that exact text.
        	greetingText.setText(greetingList.get(n));
        }
	}
	private void requestGreetings() {
		// The reply goes to greetingHandler, which adds to greetingList and then shows one at
		// random.
		ServerApi.welcomeMsg(this, greetingHandler, null);
	}


	/* 키보드를 비노출로 변환 */
	public void hideKeyboard() {
		// Focus is cleared before hiding so the field does not reopen the keyboard on its own.
		nickEdit.clearFocus();
	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(nickEdit.getWindowToken(), 0);
	}

	/* 회원가입요청 전 사전 유효성 검사 */
	private void submitJoin() {

		// Checks run in order nickname, age, first region, second region, then terms, and the
		// first one that fails shows its dialog and stops.
		if(nickEdit.getText().toString().length() < 1) {
			new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_input_nickname), false).show();
			return;
		}

		if(birthYear != null && birthYear.length() != 0) { /* 생년이 있을때 */
			if(region1 != null && region1.length() != 0) { /* 활동지역1이 있을때 */
				if(region2 != null && region2.length() != 0) { /* 활동지역2가 있을때 */
					// Women and phone-authenticated men skip the terms checks and go straight to
					// building the request.
					if(!isMale || isPhoneAuth) {	}
					else { /* 남자이고 휴대폰 인증을 하지 않았을때 */
						if(!serviceCheck.isChecked()) { /* 서비스 이용약관 체크를 하지 않았을때 */
							new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_terms_service_check_not), false).show();
							return;
						}
						else { /* 서비스 이용약관 체크를 하였을때 */
							if(!personalCheck.isChecked()) { /* 개인정보 이용약관 체크를 하지 않았을때 */
								new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_terms_personal_check_not), false).show();
								return;
							}
							else { /* 개인정보 이용약관 체크를 하였을때 */
								if(!smsCheck.isChecked()) { /* 무료전송 이용약관 체크를 하지 않았을때 */
									new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_terms_sms_check_not), false).show();
									return;
								}
							}
						}
					}

					/* install_by_com : 회원 유입경로 */
					String install_by_com = "mobile_android7";
					// A stored referrer is appended once and then cleared, so a value "abc" gives
					// "mobile_android7_abc" for this join only.
					String app_link_referr = PrefHelper.getString(instance, "install_by_com");
					if(app_link_referr != null) {
						install_by_com = "mobile_android7_"+app_link_referr;
						PrefHelper.saveString(instance, "install_by_com", null);
					}
					String rand_num = "";
					// Comparing with the constant first keeps a null gen from throwing; only "F"
					// sends the random code.
					if("F".equals(gen)) { /* 여자일때 랜덤인증번호값을 전달 */
						rand_num = randNum;
					}
					// Success goes to joinHandler and server errors to errorHandler, which shows
					// any "errmsg".
					ServerApi.simpleSign(JoinNewActivity.this, joinHandler, errorHandler, nickEdit.getText().toString(), birthYear, phoneNum, region1, region2, gen, rand_num, install_by_com, deviceKey);
				} else {
					new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_select_region), false).show();
				}

			}

			else {
				new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_select_region), false).show();
			}
		} else { /* 생년이 없을때 */
			new CommonAlertDialog(JoinNewActivity.this, getString(R.string.dialog_msg_select_age), false).show();
		}

	}

	/**
	 * Sends the saved member number; the reply in loginHandler moves on to the main screen.
	 */
	private void requestMemberInfo() {
		ServerApi.startUrl(JoinNewActivity.this, loginHandler, errorHandler, PrefHelper.getInt(instance, "MEM_NO"), false);
	}

	/**
	 * Runs after joinHandler has saved MEM_NO and MEM_GEN, which it reads back here.
	 */
	private void saveJoinPrefs() {
		//사용자 고유번호 string으로 변환
		int memNo = PrefHelper.getInt(instance, "MEM_NO");
		String memGen = PrefHelper.getString(instance, "MEM_GEN");
		String memNoStr =  String.valueOf(memNo);
		// A member number of -1 is the value onJoinFailed writes; only a real number turns
		// automatic account saving on.
		if(memNo != -1) {	//회원가입완료시 Auto_Save_Account 설정값을변경
			PrefHelper.saveBoolean(instance, "auto_save_account", true);
		}
		else {
			PrefHelper.saveBoolean(instance, "auto_save_account", false);
		}
		PrefHelper.saveBoolean(JoinNewActivity.getInstance(), "event_present", false);
		memGen = PrefHelper.getString(instance, "MEM_GEN");	//성별정보가져옴
		if(!memGen.equals("M")) {	//회원사용자가 여자이면

			if(memNo != -1) //여자로그인회원번호가 존재하면
			{
				PrefHelper.saveBoolean(instance, "contact_noti_login_" + memNoStr, true);
			}
			// The counter and flag keys end in the member number, so each account on the device
			// keeps its own values.
			PrefHelper.saveInt(instance, "contact_noti_click_cnt_" + memNoStr, 0);
			PrefHelper.saveBoolean(instance, "group_meeting_login_" + memNoStr, true);
		}
		// Called last so every flag above is saved before the main screen opens.
		requestMemberInfo();
	}


	/* 회원가입 응답 처리에 실패하면 저장된 회원번호를 초기화하고 성별선택 화면으로 이동 */
	private void onJoinFailed() {
		// Writing -1 marks that no member was created, the same value saveJoinPrefs tests for.
		PrefHelper.saveInt(instance, "MEM_NO", -1);
		if(IntroGenSelectActivity.getInstance() != null) IntroGenSelectActivity.getInstance().finish();
		Navigator.startIntroGenSelect(JoinNewActivity.this);
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 1200 is handled; other results pass to super
		// alone.
		if(requestCode == 1200 && resultCode == RESULT_OK) {
			String[] str = getResources().getStringArray(R.array.birth_day);

			int selectPos = -1;
			String age = null;
			try {
				selectPos = data.getIntExtra("selectPos", -1);
				age = data.getStringExtra("age");
				// A position above zero is shifted down by one, so 3 becomes 2, while 0 and -1
				// stay as they are.
				if(selectPos > 0) --selectPos;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(selectPos == -1 || age == null) return;

			birthText.setText(age+" "+getString(R.string.common_add_text_01));
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// The year is computed from the selectedAge field, not from the "age" extra used in
			// the label above.
			birthYear = String.valueOf(year - Integer.valueOf(selectedAge) + 1);
		}

	}
}
