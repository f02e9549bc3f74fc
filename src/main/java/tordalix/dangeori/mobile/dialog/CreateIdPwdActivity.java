/*
 * Lets the user enter or confirm an email account and a password, checks them locally, and sends
 * them to the server through ServerApi.myhomeSetIdpw, then returns the outcome to the calling
 * activity as a result intent. The mode is driven by isNeedIdPwd: in create mode the email is
 * built from the typed id plus a chosen or typed domain, otherwise the stored "mem_email"
 * preference is reused and only the password is new. Text watchers and editor listeners keep
 * isPwdValid current so the OK handler can read it. The static instance and MainActivity's static
 * flags are shared with other screens.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserActivity;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import org.json.JSONObject;

public class CreateIdPwdActivity extends UserActivity
{
	/**
	 * Static handle returned by getInstance; the listeners and handlers also pass it as the
	 * Context for dialogs, PrefHelper and CommonUtils, so it must point at the live activity.
	 */
	private static CreateIdPwdActivity instance = null;

	// UI Control
	private TextView tvTitle, tvPwdMsg01, tvPwdMsg02;
	private EditText edtPwd1, edtPwd2;
	private EditText edtEmail, edtEmailDomain;
	private ImageView ivEmailArrow;
	private TextView tvEmailDomain;
	private RelativeLayout rlEmailDomainSelect, rlTitle;
	private ScrollView scrollGroup;
	private Button btnOk;
	private ImageButton btnClose;
	private LinearLayout llRoot;

	private int resultType;
	private boolean isCreated;
	/**
	 * Text for the dialog shown after the server reply; it starts empty and is only reassigned
	 * when the server reports success.
	 */
	private String message = "";
	/**
	 * Starts true and is updated only by pwdWatcher and pwdEditorListener; the OK handler reads it
	 * after the length checks, as the combination check.
	 */
	private boolean isPwdValid = true;
	private boolean isNeedIdPwd;
	private boolean isExit;
	private String emailId;
	private String email;
	private boolean isEmailValid = true;
	private String domain;
	/**
	 * -1 means no domain chosen, 16 means the manual-entry field supplies the domain, and any
	 * other value indexes R.array.mail; onCreate sets it to 0 before any click can happen.
	 */
	private int domainIndex = -1;

	public static CreateIdPwdActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set before any listener or PrefHelper call below, because they all read instance.
		instance = this;

		try {
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		setContentView(R.layout.dialog_email_id_create_v2);

		tvEmailDomain = (TextView) findViewById(R.id.tv_email_domain);
		ivEmailArrow = (ImageView) findViewById(R.id.iv_email_arrow);
		edtEmailDomain = (EditText) findViewById(R.id.et_email_domain);
		edtEmail = (EditText) findViewById(R.id.et_email);
		Intent it = getIntent();

		// Both flags stay false when their extras are absent, so a bare intent opens the screen
		// with isExit and isNeedIdPwd false.
		if( it.hasExtra("isExit") )
			isExit = it.getExtras().getBoolean("isExit");
		if( it.hasExtra("isNeedIdPwd") )
			isNeedIdPwd = it.getExtras().getBoolean("isNeedIdPwd");

		Typeface font = Typeface.createFromAsset(getAssets(), "TmonMonsori.ttf");

		llRoot = (LinearLayout) findViewById(R.id.LLayoutForRoot);
		rlTitle = (RelativeLayout) findViewById(R.id.RLayoutForTitle);
		btnClose = (ImageButton) findViewById(R.id.btnClose);
		rlEmailDomainSelect = (RelativeLayout) findViewById(R.id.RLayoutForSelectEmailDomain);
		scrollGroup = (ScrollView) findViewById(R.id.group);
		btnOk = (Button) findViewById(R.id.btnOk);
		edtPwd2 = (EditText) findViewById(R.id.edtPwd2);
		edtPwd1 = (EditText) findViewById(R.id.edtPwd1);
		tvPwdMsg02 = (TextView) findViewById(R.id.tvCreateIdPwdMsg02);
		tvPwdMsg01 = (TextView) findViewById(R.id.tvCreateIdPwdMsg01);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		// findIdPwPending mirrors findIdPw at open time; checkHandler clears both once the server
		// replies.
		if( MainActivity.findIdPw )
			MainActivity.findIdPwPending = true;
		else
			MainActivity.findIdPwPending = false;

		tvPwdMsg01.setTypeface(font);
		btnOk.setTypeface(font);
		tvTitle.setTypeface(font);
		tvPwdMsg02.setTypeface(font);


		// Email Listener
		edtEmail.addTextChangedListener(emailWatcher);
		edtEmail.setOnEditorActionListener(emailEditorListener);

		// Pwd text listener
		edtPwd1.setOnEditorActionListener(pwdEditorListener);
		edtPwd1.addTextChangedListener(pwdWatcher);

		/*
		 * 기존 email 정보가 있으면 아이디 부분을 채운다.
		 */
		if (mem_email != null && mem_email.length() > 0)
			edtEmail.setText(CommonUtils.getEmailId(mem_email));

		/*
		 * 기존 email 정보가 있으면 email 입력을 막는다.
		 */
		if( isExit && !isNeedIdPwd && mem_email != null && mem_email.toString().length() > 0 )
		{
			edtEmail.setEnabled(false);
		}
		else if( isExit && isNeedIdPwd && mem_email != null && mem_email.toString().length() > 0 )
		{
			edtEmail.setEnabled(false);
		}
		else if( !isExit && isNeedIdPwd && mem_email != null && mem_email.toString().length() > 0 )
		{
			edtEmail.setEnabled(false);
		}
		else if( !isExit && !isNeedIdPwd && mem_email != null && mem_email.toString().length() > 0 )
		{
			edtEmail.setEnabled(false);
		}
		else
		{
			edtEmail.setEnabled(true);
			edtEmail.requestFocus();
		}

		if( isNeedIdPwd )
		{
			tvTitle.setText(getResources().getString(R.string.dialog_title_01));
			btnOk.setText(getResources().getString(R.string.button_text_03));
			tvPwdMsg01.setVisibility(View.VISIBLE);
			tvPwdMsg02.setVisibility(View.GONE);
			rlEmailDomainSelect.setEnabled(true);
		}
		else
		{
			// Outside create mode the stored preference decides; if it is empty, isNeedIdPwd is
			// forced to true, so the domain lookup below is skipped and the OK handler builds the
			// email from the typed fields.
			String mEmail = PrefHelper.getString(instance, "mem_email");

			if( mEmail != null && mEmail.length() > 0 )
			{
				tvTitle.setText(getResources().getString(R.string.setting_menu_title_11));
				btnOk.setText(getResources().getString(R.string.button_text_04));
				tvPwdMsg02.setVisibility(View.VISIBLE);
				tvPwdMsg01.setVisibility(View.GONE);
				rlEmailDomainSelect.setEnabled(false);
			}
			else
			{
				rlEmailDomainSelect.setEnabled(true);
				isNeedIdPwd = true;
				tvTitle.setText(getResources().getString(R.string.dialog_title_01));
				btnOk.setText(getResources().getString(R.string.button_text_03));
				tvPwdMsg01.setVisibility(View.VISIBLE);
				tvPwdMsg02.setVisibility(View.GONE);
			}
		}

		// Defaults the selection to the first domain, so domainIndex is -1 only if the dialog
		// later reports it.
		final String domains[] = getResources().getStringArray(R.array.mail);
		tvEmailDomain.setText(domains[0]);
		domainIndex = 0;
		domain = domains[0];

		if( !isNeedIdPwd )
		{
			String eMail = CommonUtils.getEmailDomain(PrefHelper.getString(instance, "mem_email"));

			// Each mismatch sets the manual-entry state, and a match overrides it and stops, so
			// the result is the matching index or 16 with the stored domain. Example: domains
			// {"a.com","b.com"} and stored domain "b.com": ii=0 sets 16 and "b.com", then ii=1
			// matches and sets index 1.
			for( int ii=0;ii<domains.length;ii++ )
			{
				if( domains[ii].equals(eMail) )
				{
					domainIndex = ii;
					domain = domains[ii];
					tvEmailDomain.setText(domains[ii]);
					break;
				}
				else
				{
					domainIndex = 16;
					domain = eMail;
					tvEmailDomain.setText(eMail);
				}
			}
		}

		rlEmailDomainSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final SingleChoiceDialog domainDialog =	new SingleChoiceDialog(instance, domains, getString(R.string.hint_msg_09),0);

				domainDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						// Only a confirmed choice changes state. The index is stored before the -1
						// check, so a confirmed -1 leaves domainIndex at -1 and the OK handler
						// then asks for a domain.
						if( domainDialog.isConfirmed() )
						{
							domainIndex = domainDialog.getSelectedIndex();

							if( domainDialog.getSelectedIndex() == -1 )
							{
								return;
							}
							else if( domainDialog.getSelectedIndex() == 16 ) // 직접입력
							{
								// Manual entry hides the selector row and clears domain; the typed
								// domain is read from edtEmailDomain only when OK is pressed.
								rlEmailDomainSelect.setVisibility(View.GONE);
								edtEmailDomain.setVisibility(View.VISIBLE);
								ivEmailArrow.setVisibility(View.GONE);
								tvEmailDomain.setVisibility(View.GONE);
								edtEmailDomain.requestFocus();
								domain = "";

								((InputMethodManager)instance.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edtEmailDomain, 0);
							}
							else
							{
								rlEmailDomainSelect.setVisibility(View.VISIBLE);
								domain = domains[domainDialog.getSelectedIndex()];
								tvEmailDomain.setText(domain);
							}
						}
					}
				});

				domainDialog.show();
			}
		});

		// 계정 생성 버튼
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if( !isNeedIdPwd )
					isEmailValid = true;

				// Outside create mode the email comes from the stored preference rather than from
				// the fields, and it must match the platform EMAIL_ADDRESS pattern.
				if( !isNeedIdPwd )
				{
					email = PrefHelper.getString(instance, "mem_email");
					emailId = CommonUtils.getEmailId(email);
					if( !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() )
					{
						MessageDialog tDialog = new MessageDialog(instance, getResources().getString(R.string.dialog_msg_03), false);
						tDialog.show();
						return;
					}
				}
				else
				{
					emailId = edtEmail.getText().toString();

					if (emailId.toString().length() == 0)
					{
						MessageDialog tDialog = new MessageDialog(instance, getResources().getString(R.string.dialog_msg_02), false);
						tDialog.show();
						return;
					}
					else
					{
						// The checks run in order, and each failure shows one message and returns:
						// empty id, no domain, empty manual domain, then the full address against
						// EMAIL_ADDRESS.
						if( domainIndex == -1 )
						{
							MessageDialog tDialog = new MessageDialog(instance, getString(R.string.hint_msg_09), false);
							tDialog.show();
							return;
						}

						if( domainIndex == 16 )
						{
							domain = edtEmailDomain.getText().toString().trim();
						}

						if( domainIndex == 16 && ( ( domain != null && domain.length() == 0 ) || domain == null ) )
						{
							MessageDialog tDialog = new MessageDialog(instance, getString(R.string.hint_msg_10), false);
							tDialog.show();
							return;
						}

						if( !android.util.Patterns.EMAIL_ADDRESS.matcher(emailId + "@" + domain).matches() )
						{
							MessageDialog tDialog = new MessageDialog(instance, getResources().getString(R.string.dialog_msg_03), false);
							tDialog.show();
							return;
						}
					}
				}


				// Password checks follow the email checks in this order: empty, shorter than 4
				// characters (so "abc", of length 3, fails here), the watcher's isPwdValid, empty
				// confirmation, then equality of both fields.
				if (edtPwd1.getText().toString().length() < 1) {
					MessageDialog tDialog = new MessageDialog(
							instance,
							getResources().getString(R.string.dialog_msg_04),
							false);
					tDialog.show();
					return;
				} else {
					if (edtPwd1.getText().toString().length() > 0
							&& edtPwd1.getText().toString().length() < 4) {
						MessageDialog tDialog = new MessageDialog(
								instance,
								getResources().getString(
										R.string.dialog_msg_05), false);
						tDialog.show();
						return;
					}
					else {
						// 조합 체크
						if (!isPwdValid) {
							MessageDialog tDialog = new MessageDialog(
									instance,
									getResources().getString(
											R.string.dialog_msg_06), false);
							tDialog.show();
							return;
						}

						if (edtPwd2.getText().toString().length() < 1) {
							MessageDialog tDialog = new MessageDialog(
									instance,
									getResources()
											.getString(
													R.string.dialog_msg_09),
									false);
							tDialog.show();
							return;
						}
						else {
							if (!edtPwd1.getText().toString().equals(
									edtPwd2.getText().toString())) {
								MessageDialog tDialog = new MessageDialog(
										instance,
										getResources()
												.getString(
														R.string.dialog_msg_not_pwd_complet),
										false);
								tDialog.show();
								return;
							} else {


								// Both password fields are sent; the reply arrives on
								// checkHandler, or on errorHandler, which only shows the server's
								// errmsg.
								requestCreateIdPwd(instance, emailId + "@" + domain, edtPwd1.getText().toString(), edtPwd2.getText().toString());

							}
						}
					}
				}
			}
		});

		// 화면 닫기
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closing reports type -1 with RESULT_OK, so callers must tell it apart by the
				// "type" extra, not by the result code.
				resultType = -1;

				Intent back = new Intent();
				back.putExtra("type", -1);
				setResult(RESULT_OK, back);
				finish();
			}
		});
	}

	/**
	 * user_no is inherited from UserActivity; the server call reports back through the two
	 * Handlers below.
	 */
	private void requestCreateIdPwd(Context context, String email, String pwd1, String pwd2) {

		ServerApi.myhomeSetIdpw(context, checkHandler, errorHandler, user_no, email, pwd1, pwd2);
	}

	private Handler checkHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			JSONObject reJObject = (JSONObject) msg.obj;
			try
			{

				// The reply is processed only when requestSusPiciousUserCheck returns true for it;
				// otherwise no dialog appears and the screen stays open.
				if( requestSusPiciousUserCheck(reJObject, 2) )
				{
					if (reJObject.getBoolean("result"))
					{
						resultType = 1;
						isCreated = true;

						// The saved address is the "mem_email" that later opens of this screen
						// read to pick the non-create mode and to prefill the domain.
						PrefHelper.saveString(instance, "mem_email", emailId + "@" + domain);
						message = getResources().getString(R.string.common_msg_03);

						// A success in create mode outside the find flow gets common_msg_04, and
						// every other success gets common_msg_03.
						if( MainActivity.findIdPw )
						{

							message = getResources().getString(R.string.common_msg_03);
						}
						else if( !MainActivity.findIdPw && isNeedIdPwd )
						{
							message = getResources().getString(R.string.common_msg_04);
						}
						else
							message = getResources().getString(R.string.common_msg_03);
					}
					else
					{
						resultType = -1;
					}

					// Both flags are cleared after success and after failure alike, ending any
					// pending find-id flow.
					MainActivity.findIdPwPending = false;
					MainActivity.findIdPw = false;

					MessageDialog confirmDialog = new MessageDialog(instance, message, false);
					// Cancel and dismiss both report type 1 with isCreated and the entered
					// passwords, so the caller must check isCreateComplet to tell success from
					// failure.
					confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							MainActivity.drawerOpened = false;

							resultType = 1;
							Intent back = new Intent();
							back.putExtra("type", resultType);
							back.putExtra("isCreateComplet", isCreated);
							back.putExtra("pwd_current", getPassword());
							back.putExtra("pwd2", getPasswordConfirm());
							setResult(RESULT_OK, back);
							finish();
						}

					});

					confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog)
						{
							MainActivity.drawerOpened = false;

							resultType = 1;
							Intent back = new Intent();
							back.putExtra("type", resultType);
							back.putExtra("isCreateComplet", isCreated);
							back.putExtra("pwd_current", getPassword());
							back.putExtra("pwd2", getPasswordConfirm());
							setResult(RESULT_OK, back);
							finish();
						}
					});
					confirmDialog.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace ();
			}
		}
	};

	private Handler errorHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String errMsg = "";
			JSONObject reJObject = (JSONObject) msg.obj;
			try
			{
				// A dialog appears only when the reply has a non-null, non-empty "errmsg";
				// otherwise nothing is shown and the form keeps its input.
				if( !reJObject.isNull("errmsg") )
				{
					if( reJObject.getString("errmsg").toString().length() > 0 )
					{
						errMsg = reJObject.getString("errmsg");
						MessageDialog tDialog = new MessageDialog(instance, errMsg, false);
						tDialog.show();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace ();
			}
		}
	};

	/**
	 * Read when building the result extras, so the caller receives whatever is in the field at
	 * dismiss time.
	 */
	public String getPassword()
	{
		return edtPwd1.getText().toString();
	}

	public String getPasswordConfirm()
	{
		return edtPwd2.getText().toString();
	}

	public boolean isCreated()
	{
		return isCreated;
	}

	@Override
	public void onBackPressed()
	{
		// Back closes without setting a result here, after clearing the drawer flag and any
		// find-id flow.
		MainActivity.drawerOpened = false;

		if( MainActivity.findIdPw )
		{
			MainActivity.findIdPw = false;
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the static only while it still points here, so a newer instance created before
		// this one is destroyed keeps its handle.
		if( instance == this )
			instance = null;
		super.onDestroy ();
	}

	@Override
	protected void onPause()
	{
		super.onPause ();
	}

	@Override
	protected void onResume()
	{
		super.onResume ();
	}

	// Input listeners

	private TextWatcher pwdWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
			// An empty field skips the check and leaves isPwdValid at its last value; the OK
			// handler still catches an empty password first through its length check.
			if( !arg0.toString().equals("") )
			{
				isPwdValid = CommonUtils.isPasswordLength4To16(instance, arg0.toString());
			}
		}
	};

	private TextWatcher emailWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
			// isEmailValid follows CommonUtils.isAlphanumeric on every edit of the id text.
			boolean isValid = CommonUtils.isAlphanumeric(instance, arg0.toString());

			if( isValid )
				isEmailValid = true;
			else
				isEmailValid = false;
		}
	};

	TextView.OnEditorActionListener emailEditorListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Looks the field up again by id; returning false lets the default IME action still
			// run after the check.
			EditText edtEmail = (EditText) findViewById(R.id.et_email);
			String arg0 = edtEmail.getText().toString();
			boolean isValid = CommonUtils.isAlphanumeric(instance, arg0.toString());

			if( isValid )
				isEmailValid = true;
			else
				isEmailValid = false;

			return false;
		}
	};

	TextView.OnEditorActionListener pwdEditorListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			String arg0 = edtPwd1.getText().toString();
			boolean isValid = CommonUtils.isPasswordLength4To16(instance, arg0.toString());
			// Under 4 characters forces false whatever the helper returns, so "ab" is marked
			// invalid without using the helper's result.
			if( arg0.length() < 4 )
			{
				isPwdValid = false;
			}
			else
			{
				if( isValid )
					isPwdValid = true;
				else
					isPwdValid = false;
			}
			return false;
		}
	};
}
