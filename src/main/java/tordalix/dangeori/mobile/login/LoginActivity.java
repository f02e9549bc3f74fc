/*
 * Runs the login screen: the user types an account name, picks an email domain from a list dialog
 * or types a custom one, and enters a password. The login button checks these inputs in order and
 * then calls requestLogin, which sends them through ServerApi.simpleLogin. On success,
 * loginHandler stores the credentials and hands the reply to handleLoginResponse together with
 * navigationHandler. That handler's message codes either finish the screen, set per-member
 * preferences and open the main screen, or first fetch a start URL through startUrlHandler. The
 * dialog callback and the click handler share selectedDomain and selectedDomainIndex.
 */
package tordalix.dangeori.mobile.login;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.SingleChoiceDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;

import org.json.JSONObject;

public class LoginActivity extends UserSessionActivity {
   private EditText accountField;
   private Button loginButton;
   private TextView messageView;
   private ImageView domainArrow;
   private boolean fromSignUp = false;
   /**
    * Static, so it is shared by every instance; requestLogin writes it through this.
    */
   private static boolean requestFlag = false;
   private Button findButton;
   /**
    * memberId and memberPassword keep the values from the latest requestLogin so that loginHandler
    * can persist them once the server replies.
    */
   private String memberId;
   private String memberPassword;
   private boolean pendingStart = false;
   /**
    * Set in onCreate and cleared in onDestroy; dialogs, preference calls and goToMain use it as
    * their Context, so it is null once the screen is destroyed.
    */
   private static LoginActivity instance;
   private RelativeLayout domainSelector;
   private TextView domainLabel;
   private EditText passwordField;
   private String selectedDomain;
   /**
    * -1 means no confirmed choice. onCreate sets it to 0, and it can only return to -1 when a
    * confirmed dialog reports index -1.
    */
   private int selectedDomainIndex = -1;
   private EditText domainField;
   /**
    * Returns the live login screen, or null before onCreate or after onDestroy.
    */
   public static LoginActivity getInstance() {
      return instance;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      instance = this;
      this.setContentView(R.layout.activity_login_v2);
      this.messageView = (TextView)this.findViewById(R.id.tvLoginMsg1);
      this.findButton = (Button)this.findViewById(R.id.btnFindIdPwd);
      this.loginButton = (Button)this.findViewById(R.id.btnLogin);
      this.passwordField = (EditText)this.findViewById(R.id.edtInputPwd);
      this.domainSelector = (RelativeLayout)this.findViewById(R.id.RLayoutForSelectEmailDomain);
      this.domainLabel = (TextView)this.findViewById(R.id.tv_email_domain);
      this.domainArrow = (ImageView)this.findViewById(R.id.iv_email_arrow);
      this.domainField = (EditText)this.findViewById(R.id.et_email_domain);
      this.accountField = (EditText)this.findViewById(R.id.edtAccount);
      // Passing a null typeface makes each view fall back to the default font.
      this.findButton.setTypeface((Typeface) null);
      this.passwordField.setTypeface((Typeface) null);
      this.domainField.setTypeface((Typeface) null);
      this.domainLabel.setTypeface((Typeface) null);
      this.accountField.setTypeface((Typeface) null);
      // Swaps the background after each edit: input_on while the field has text, input when it is
      // empty again, so clearing the field reverts the look.
      this.accountField.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            if(s.toString().length() > 0) {
               LoginActivity.this.accountField.setBackgroundResource(R.drawable.input_on);
            } else {
               LoginActivity.this.accountField.setBackgroundResource(R.drawable.input);
            }

         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
      this.domainField.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
               LoginActivity.this.domainField.setBackgroundResource(R.drawable.input_on);
            } else {
               LoginActivity.this.domainField.setBackgroundResource(R.drawable.input);
            }

         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });

      // The first array entry is preselected, so a login can proceed without opening the dialog.
      // This assumes the array has at least one entry.
      final String[] domains = this.getResources().getStringArray(R.array.mail);
      this.domainLabel.setText(domains[0]);
      this.selectedDomainIndex = 0;
      this.selectedDomain = domains[0];
      this.domainSelector.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            final SingleChoiceDialog dialog = new SingleChoiceDialog(LoginActivity.instance, domains, LoginActivity.this.getString(R.string.hint_msg_09), 0);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialogInterface) {
                  // Only a confirmed dismissal changes the domain; a cancelled dialog keeps the
                  // previous choice.
                  if(dialog.isConfirmed()) {
                     // The index is stored before the -1 check, so a confirmed empty choice leaves
                     // selectedDomainIndex at -1 and the login button then shows the hint_msg_09
                     // alert.
                     LoginActivity.this.selectedDomainIndex = dialog.getSelectedIndex();

                     if(dialog.getSelectedIndex() == -1) {
                        return;
                     }

                     // The last entry lets the user type a custom domain
                     if(dialog.getSelectedIndex() == 16) {
                        // Swaps the read-only label for the editable field. The value read here is
                        // only provisional, because the login click reads the field again after
                        // the user has typed.
                        LoginActivity.this.domainSelector.setVisibility(View.GONE);
                        LoginActivity.this.domainField.setVisibility(View.VISIBLE);
                        LoginActivity.this.domainArrow.setVisibility(View.GONE);
                        LoginActivity.this.domainLabel.setVisibility(View.GONE);
                        LoginActivity.this.domainField.requestFocus();
                        LoginActivity.this.selectedDomain = LoginActivity.this.domainField.getText().toString();
                        ((InputMethodManager)LoginActivity.instance.getSystemService("input_method")).showSoftInput(LoginActivity.this.domainField, 0);
                     } else {
                        LoginActivity.this.domainSelector.setVisibility(View.VISIBLE);
                        LoginActivity.this.selectedDomain = domains[dialog.getSelectedIndex()];
                        LoginActivity.this.domainLabel.setText(LoginActivity.this.selectedDomain);

                        // The label is empty only when the chosen array entry is itself empty.
                        if(LoginActivity.this.domainLabel.getText().toString().length() > 0) {
                           LoginActivity.this.domainSelector.setBackgroundResource(R.drawable.input_on);
                        } else {
                           LoginActivity.this.domainSelector.setBackgroundResource(R.drawable.input);
                        }
                     }

                  }
               }
            });
            dialog.show();
         }
      });
      this.loginButton.setOnClickListener(new DebouncedClickListener() {
         public void onDelayedClick() {
            // The checks run in a fixed order: account, domain choice, custom domain text,
            // password, then address pattern. The first one that fails shows a single alert and
            // stops, so only one message appears per click.
            if(LoginActivity.this.accountField.getText().toString().length() < 1) {
               (new CommonAlertDialog(LoginActivity.this, LoginActivity.this.getString(R.string.dialog_msg_id), false)).show();
            } else if(LoginActivity.this.selectedDomainIndex == -1) {
               (new CommonAlertDialog(LoginActivity.instance, LoginActivity.this.getString(R.string.hint_msg_09), false)).show();
            } else {
               // For the custom entry, the trimmed text is read at click time, so edits made after
               // choosing it are counted.
               if(LoginActivity.this.selectedDomainIndex == 16) {
                  LoginActivity.this.selectedDomain = LoginActivity.this.domainField.getText().toString().trim();
               }

               // The whole condition reduces to a custom choice whose domain is null or empty
               // after trimming.
               if(LoginActivity.this.selectedDomainIndex == 16 && (LoginActivity.this.selectedDomain != null && LoginActivity.this.selectedDomain.length() == 0 || LoginActivity.this.selectedDomain == null)) {
                  (new CommonAlertDialog(LoginActivity.instance, LoginActivity.this.getString(R.string.hint_msg_10), false)).show();
                  return;
               }

               if(LoginActivity.this.passwordField.getText().toString().length() < 1) {
                  (new CommonAlertDialog(LoginActivity.this, LoginActivity.this.getString(R.string.dialog_msg_04), false)).show();
                  return;
               }

               String account = LoginActivity.this.accountField.getText().toString();
               String email = account + "@" + LoginActivity.this.selectedDomain;
               // Validates the same account@domain string that was built into email, using the
               // platform's email-address pattern.
               if(!Patterns.EMAIL_ADDRESS.matcher(account + "@" + LoginActivity.this.selectedDomain).matches()) {
                  (new CommonAlertDialog(LoginActivity.instance, LoginActivity.this.getResources().getString(R.string.dialog_msg_03), false)).show();
                  return;
               }

               LoginActivity.this.requestLogin(email, LoginActivity.this.passwordField.getText().toString(), true);
            }
         }
      });
      this.findButton.setOnClickListener(new DebouncedClickListener() {
         public void onDelayedClick() {
            LoginActivity.this.openFindAccount();
         }
      });
      // The analytics event is sent only when the application object exists.
      if(DangeoriApplication.getInstance() != null) {
         DangeoriApplication.getInstance().logSelectContentWithEvent("login_start", "user_login_start", "login", "login_start");
      }

   }

   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onDestroy() {
      // Clears the static reference only if it still points here, so a newer screen's reference is
      // not wiped when an older one is destroyed.
      if(instance == this) {
         instance = null;
      }
      super.onDestroy();
   }

   /**
    * Sends the login request; the result goes to loginHandler, errors to errorHandler.
    */
   private void requestLogin(String id, String password, boolean flag) {
      this.requestFlag = flag;

      // The reply is routed to loginHandler on success or errorHandler on failure, and both run on
      // the main thread's handler queue.
      ServerApi.simpleLogin(this, this.loginHandler, this.errorHandler, id, password);
      this.memberId = id;
      this.memberPassword = password;
   }

   /**
    * A true "result" sets the auto_create_room preference. A false result with a non-empty
    * "errmsg" shows that message, and any parsing failure is only printed.
    */
   private Handler roomHandler = new Handler() {
      public void handleMessage(Message message) {
         try {
            JSONObject result = (JSONObject)message.obj;
            if(result.getBoolean("result")) {
               PrefHelper.saveBoolean(LoginActivity.instance, "auto_create_room", true);
            } else if(!result.isNull("errmsg") && !result.getString("errmsg").equals("")) {
               CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, result.getString("errmsg"), false);
               dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  public void onDismiss(DialogInterface dialogInterface) {
                  }
               });
               dialog.show();
               return;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   };
   /**
    * After logging the success event, stores the ID and password under MEM_ID and MEM_PWD, then
    * passes the message with code arguments 1 and false to handleLoginResponse. Any exception
    * clears the auto_create_room flag.
    */
   private Handler loginHandler = new Handler() {
      public void handleMessage(Message message) {
         try {
            if(DangeoriApplication.getInstance() != null) {
               DangeoriApplication.getInstance().logSelectContentWithEvent("login_success", "user_login_complet", "login", "login");
            }
            PrefHelper.saveString(LoginActivity.instance, "MEM_ID", LoginActivity.this.memberId);
            PrefHelper.saveString(LoginActivity.instance, "MEM_PWD", LoginActivity.this.memberPassword);
            LoginActivity.this.handleLoginResponse(message, LoginActivity.this.navigationHandler, 1, false);
         } catch (Exception e) {
            LoginActivity.this.clearRoomFlag();
            e.printStackTrace();
         }

      }
   };
   private Handler navigationHandler = new Handler() {
      public void handleMessage(Message message) {
         super.handleMessage(message);
         // 0 closes this screen, 1 applies member preferences and opens the main screen, and 2
         // first requests the start URL for user_no, whose reply goes to startUrlHandler; other
         // codes are ignored.
         switch(message.what) {
         case 0:
            LoginActivity.this.finish();
            return;
         case 1:
            LoginActivity.this.initMemberPrefs();
            return;
         case 2:
            LoginActivity.this.startUrl(LoginActivity.this.startUrlHandler, LoginActivity.this.errorHandler, LoginActivity.this.user_no);
            return;
         default:
         }
      }
   };
   /**
    * Stays null unless startUrlHandler receives a "start_url", and goToMain passes whatever value
    * it holds.
    */
   private String startUrl = null;
   /**
    * Every branch ends with auto_create_room set to false: after the alert is dismissed when
    * "errmsg" is non-empty, at once when it is empty or absent, and also when parsing fails.
    */
   private Handler errorHandler = new Handler() {
      public void handleMessage(Message message) {
         JSONObject result = (JSONObject)message.obj;

         try {
            if(!result.isNull("errmsg") && !result.getString("errmsg").equals("")) {
               CommonAlertDialog dialog = new CommonAlertDialog(LoginActivity.this, result.getString("errmsg"), false);
               dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  public void onDismiss(DialogInterface dialogInterface) {
                     LoginActivity.this.clearRoomFlag();
                  }
               });
               dialog.show();
               return;
            } else {
               LoginActivity.this.clearRoomFlag();
            }
         } catch (Exception e) {
            LoginActivity.this.clearRoomFlag();
         }

      }
   };
   private Handler startUrlHandler = new Handler() {
      public void handleMessage(Message message) {
         JSONObject result = (JSONObject)message.obj;

         try {
            // Only a true "result" continues to initMemberPrefs; a false result or a parse error
            // leaves the user on the login screen with no message.
            if(result.getBoolean("result")) {
               if (!result.isNull("start_url")) {
                  LoginActivity.this.startUrl = result.getString("start_url");
               }

               LoginActivity.this.initMemberPrefs();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   };

   /**
    * success login
    */
   private void initMemberPrefs() {
      int memberNo = PrefHelper.getInt(this.instance, "MEM_NO");
      String mem_gen = PrefHelper.getString(this.instance, "MEM_GEN");

      // Runs only when the stored MEM_GEN is not "M". For example, member 42 gets
      // contact_noti_login_42 set to true, contact_noti_click_cnt_42 set to 0 and
      // group_meeting_login_42 set to true. When MEM_NO is -1, the first key is skipped but the
      // other two are still written with the suffix "-1".
      if(!mem_gen.equals("M")) {
         String memberNoText = String.valueOf(memberNo);
         if (memberNo != -1) {
            PrefHelper.saveBoolean(this.instance, "contact_noti_login_" + memberNoText, true);
         }

         PrefHelper.saveInt(this.instance, "contact_noti_click_cnt_" + memberNoText, 0);
         PrefHelper.saveBoolean(this.instance, "group_meeting_login_" + memberNoText, true);
      }

      this.goToMain(this.startUrl);
   }

   private void clearRoomFlag() {
      PrefHelper.saveBoolean(this.instance, "auto_create_room", false);
   }

   private void requestMemberInfo() {
      // Requests the start URL for the stored MEM_NO, with the reply going to startUrlHandler and
      // errors to errorHandler.
      ServerApi.startUrl(this.instance, this.startUrlHandler, this.errorHandler, Integer.valueOf(PrefHelper.getInt(this.instance, "MEM_NO")), false);
   }

   private void goToMain(String url) {
      // Opens the main screen, then finishes both this screen and, if it is still alive, the
      // gender-select intro, so that Back does not return to either.
      Navigator.startMainActivity(this, url, this.fromSignUp, false, false);
      this.getInstance().finish();
      if(IntroGenSelectActivity.getInstance() != null) {
         IntroGenSelectActivity.getInstance().finish();
      }

   }

   private void openFindAccount() {
      Navigator.startFindIdPw(this);
   }
}
