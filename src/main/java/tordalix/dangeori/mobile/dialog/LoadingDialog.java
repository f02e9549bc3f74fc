/*
 * A translucent, untitled dialog that shows the loading layout and adds no behavior beyond
 * MemberBaseDialog.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.MemberBaseDialog;

public class LoadingDialog extends MemberBaseDialog {
	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.handa_dialog_loading);
	}
}
