/*
 * Shows a centered, content-sized dialog from the update_all_dialog layout, with a confirm and a
 * cancel control wired to the listeners given at construction.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.zalmevik.hiphone.base.R;

public class UpdateAllDialog extends Dialog {

	private View.OnClickListener onConfirmClickListener;
	private View.OnClickListener onCancelClickListener;

	/**
	 * Leaves both listeners null, so the two controls get no click handling.
	 */
	public UpdateAllDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateAllDialog(Context context,
			View.OnClickListener onConfirmClickListener,
			View.OnClickListener onCancelClickListener) {
		super(context, R.style.updateall_dialog);

		this.onConfirmClickListener = onConfirmClickListener;
		this.onCancelClickListener = onCancelClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain tv_dlg_confirm and tv_dlg_cancel, since the calls below use
		// findViewById's result directly.
		setContentView(R.layout.update_all_dialog);
		
		this.findViewById(R.id.tv_dlg_confirm).setOnClickListener(
				onConfirmClickListener);
		this.findViewById(R.id.tv_dlg_cancel).setOnClickListener(
				onCancelClickListener);

		// Centers the window and shrinks it to the size of the inflated layout.
		Window win = this.getWindow();
		win.setGravity(Gravity.CENTER);
		win.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
