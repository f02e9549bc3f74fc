/*
 * Shows a message with OK, cancel and close controls, and records whether OK was chosen. The
 * constructor inflates the layout and hides the title row. It fills the message as plain text or,
 * when convert is true, through CommonUtil.highlightText, and setTitle can reveal the title row
 * afterwards. Each handler sets confirmed and calls dismiss, which releases the view tree before
 * closing, and isLoaded reports confirmed.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.CommonUtil;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class CommonAlertDialog2 extends BaseDialog {
	
	//--------------------------------------------------------------------
	// PRIVATE
	//--------------------------------------------------------------------
	private boolean confirmed;
	
	private LinearLayout rootLayout;
	
	private Button okButton;
    private Button cancelButton;

	private TextView contentText;
	private RelativeLayout closeLayout;
	
	private TextView titleText;
	private RelativeLayout titleLayout;
	
    //--------------------------------------------------------------------
    // OVERRIDE
    //--------------------------------------------------------------------
    @Override
    public void dismiss() {
        // The view tree goes to ViewUtil.releaseViews while the window still exists; System.gc is
        // only a request, made before the normal Dialog dismissal.
        ViewUtil.releaseViews(this.getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }    
    //--------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------
	public CommonAlertDialog2(Context context, String content, boolean convert) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);		
        this.setContentView(R.layout.dialog_alert_common);		
		rootLayout = (LinearLayout)this.findViewById(R.id.layout);
		cancelButton = (Button)this.findViewById(R.id.btnCancel);
		okButton = (Button)this.findViewById(R.id.btnOk);
		contentText = (TextView)this.findViewById(R.id.tvContent);
		closeLayout = (RelativeLayout)this.findViewById(R.id.btnClose);

		titleText = (TextView)this.findViewById(R.id.tvTitle);
		titleLayout = (RelativeLayout)this.findViewById(R.id.RLayoutForTitle);
		// The title row starts hidden, and only setTitle with a non-empty string shows it.
		titleLayout.setVisibility(View.GONE);
        
		if(convert) {
			// The highlight argument joins a fixed prefix to a string resource, with color_ffbc00
			// as the colour; the trailing false is passed through as given.
			CommonUtil.highlightText(contentText, content, "10"+context.getString(R.string.common_add_text_03), context.getResources().getColor(R.color.color_ffbc00), false);
		} else {
			contentText.setText(content);
		}
		
		// Close and cancel both record false, so only OK makes isLoaded return true.
		closeLayout.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDelayedClick() {
                confirmed = false;
                dismiss();
			}
		});
		
		okButton.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDelayedClick() {
				confirmed = true;
                dismiss();
				
			}
		});
		
		cancelButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
                confirmed = false;
                dismiss();
			}
		});		
	}
	
	@Override
	public boolean isLoaded() {
		// Reports the OK choice in place of the base result; false until OK is tapped.
		return confirmed;
	}
	/**
	 * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence) and is
	 * picked for String arguments. The row is shown only for non-empty text, but the text is set
	 * even when null or empty; any Throwable is printed and swallowed.
	 */
	public void setTitle(String title) {
		try {
			if(title != null && title.length() > 0 && titleLayout != null) {
				titleLayout.setVisibility(View.VISIBLE);
			}
			if(titleText != null) {
				titleText.setText(title);
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
		
	}

}
