/*
 * Inflates a gender-selection screen with a login button and man/woman image buttons, and reports
 * taps to one GenderSelectListener. refresh reloads member data from PrefHelper and works out
 * loggedIn and savedPhone through PhoneUtil. It then rebinds all three click listeners, so buttons
 * do nothing until refresh has run. A reply passed to onResponse is shown as an alert dialog.
 */
package tordalix.dangeori.mobile.view_layout;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util2.PhoneUtil;

import org.json.JSONObject;

public class IntroGenderLayout extends LinearLayout {

    private Context context;
    private GenderSelectListener listener;

    private Button loginButton;
    private ImageButton womanButton;
    private ImageButton manButton;

    private String memberGender;
    private int memberNo;

    private String savedPhone;
    private boolean loggedIn;

    public IntroGenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_intro_gen_select_new, this, true);

        loginButton = (Button)findViewById(R.id.loginBtn);
        womanButton = (ImageButton)findViewById(R.id.btnSelectW);
        manButton = (ImageButton)findViewById(R.id.btnSelectM);

        loginButton.setTypeface(null);
        setVisibility(VISIBLE);
    }

    public void refresh() {
        memberGender = PrefHelper.getString(context, "MEM_GEN");
        memberNo = PrefHelper.getInt(context, "MEM_NO");

        loginButton.setTypeface(null);

        // loggedIn becomes true when PhoneUtil reports a stored number or savePhoneNumber returned
        // non-empty text, and false otherwise. If either call throws, loggedIn is false, and
        // savedPhone keeps its value from the previous refresh when savePhoneNumber itself threw.
        try {
            savedPhone = PhoneUtil.savePhoneNumber(context);
            if( PhoneUtil.hasPhoneNumber(context) ) {
                loggedIn = true;
            } else if( savedPhone != null && savedPhone.length() > 0 ) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }
        } catch( Exception ex ) {
            loggedIn = false;
            ex.printStackTrace();
        }

        // Each refresh replaces the earlier listeners rather than adding more. The handlers read
        // loggedIn and savedPhone when clicked, so they report the values from the latest refresh.
        // listener is called without a null check, so it must be set before any tap.
        manButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                listener.onGenderSelected("M", loggedIn, savedPhone);
            }
        });
        womanButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                listener.onGenderSelected("F", loggedIn, savedPhone);
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLoginClick();
            }
        });
    }

    /**
     * msg.obj must be a JSONObject holding a "msg" string. A missing key throws JSONException,
     * which is printed, and no dialog appears.
     */
    public void onResponse(Message msg) {
        JSONObject res = (JSONObject)msg.obj;

        try {
            showDialog(res.getString("msg"));
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }
    /**
     * A null or empty message shows nothing. context must be an Activity: a failing cast is caught
     * and printed, and the dialog is skipped while the activity is finishing.
     */
    public void showDialog(String message) {
        try {
            if (message != null && message.length() > 0) {
                CommonAlertDialog dialog = new CommonAlertDialog(context, message, false);
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the GenderSelectListener that the click handlers bound in refresh will call.
     */
    public void setUpdateUiListener(GenderSelectListener listener) {
        this.listener = listener;
    }

    public interface GenderSelectListener {
        void onGenderSelected(String gender, boolean loggedIn, String phone);
        void onLoginClick();
    }
}
