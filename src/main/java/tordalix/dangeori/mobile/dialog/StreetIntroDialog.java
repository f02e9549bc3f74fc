/*
 * Shows an introduction popup whose message and background depend on memGen: "M" picks one pair of
 * string resources and event_popup_05, and any other value picks the other pair and
 * event_popup_04. The chosen message and its convert string go to CommonUtils.colorSpanText. OK
 * records confirmed as true and cancel as false, and each then closes through the dismiss override
 * that releases the view tree; isLoaded reports the choice.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class StreetIntroDialog extends BaseDialog {

	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	private LinearLayout checkLayout;
    private CheckBox todayCheckBox;
    private Button okButton;
    private RelativeLayout cancelLayout;
    
    /**
     * Default false, so any close other than OK leaves isLoaded false.
     */
    private boolean confirmed;

    @Override
    public void dismiss() {            
        // Views are handed to ViewUtil.releaseViews before the normal dismissal, with System.gc
        // only as a request in between.
        ViewUtil.releaseViews(this.getWindow().getDecorView());
        System.gc();
        super.dismiss();
    }
	
	public StreetIntroDialog(Context context, String content) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
		
		this.setContentView(R.layout.dialog_relationship_introduce_alert_common_v2);
		rootLayout = (LinearLayout)this.findViewById(R.id.LLayoutForRoot);
		contentLayout = (LinearLayout)this.findViewById(R.id.layout);
		checkLayout = (LinearLayout)this.findViewById(R.id.LLayoutForCheck);
		todayCheckBox = (CheckBox)this.findViewById(R.id.cbTodayStreet);
		okButton = (Button)this.findViewById(R.id.btnOk);
        cancelLayout = (RelativeLayout)this.findViewById(R.id.btnCancel);
                
        // 성별에 따라서 다른 배경 적용.
        String convert;
        // The check uses equals on memGen, so it is case-sensitive: "m" falls to the second
        // branch.
        if (memGen.equals("M")) {   // 남자일 때.
        	content = context.getString(R.string.street_relationship_introduce_msg1);
        	convert = context.getString(R.string.street_relationship_introduce_msg_convert1);
        	rootLayout.setBackgroundResource(R.drawable.event_popup_05);
        }
        else {  // 여자 일때.
        	content = context.getString(R.string.street_relationship_introduce_msg2);
        	convert = context.getString(R.string.street_relationship_introduce_msg_convert2);
        	rootLayout.setBackgroundResource(R.drawable.event_popup_04);
        }
        // The message and the convert string from the same branch are passed together with
        // color_e33946; the trailing false goes through as given.
        CommonUtils.colorSpanText((TextView) findViewById(R.id.tvContent), content, convert, context.getResources().getColor(R.color.color_e33946), false);

        // 버튼 리스너 적용.
        okButton.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDelayedClick() {
				confirmed = true;
                dismiss();
				
			}
		});
        
        // Cancel records false, so together with the default only OK makes isLoaded true.
        cancelLayout.setOnClickListener(new DebouncedClickListener() {
            
			@Override
			public void onDelayedClick() {
                confirmed = false;
                dismiss();
			}
		});
	}
	@Override
	public boolean isLoaded() {
		return confirmed;
	}
}
