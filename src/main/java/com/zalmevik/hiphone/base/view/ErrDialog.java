/*
 * Builds a centered, title-less confirm dialog with a title, a message and sure/cancel buttons.
 * The constructor calls init, which installs the layout through setDialogTitle before looking up
 * any view, then makes this object the click and key listener of both buttons. A click on sure
 * runs the optional OnSureClickListener and dismisses, while a click on cancel only dismisses. The
 * key path differs: confirming on sure also calls UtilTools.gotoWifiSettings, and on cancel it
 * calls UtilTools.exit. show puts focus on the sure button so key input lands there first.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.UtilTools;

public class ErrDialog extends Dialog implements View.OnClickListener,
        View.OnKeyListener {

    Button mYes;

    Button mNo;

    TextView mTitle;

    TextView mMessage;

    AutoCompleteTextView mAutoComplete;

    boolean isCheck = true;

    Context context;

    /**
     * Optional; while null, sure only dismisses the dialog.
     */
    OnSureClickListener onSureClickListener;
    
    private View mAppDetail;

    public interface OnSureClickListener {
        public void sureClicked();
    }

    /**
     * 
     * @param context 上下文
     * @param title 对话框标题
     * @param msg 对话框提示消息
     */
    public ErrDialog(Context context, String title, String msg){
        super(context, R.style.updateall_dialog);
        init(context, title, msg);
    }

    public void setSureListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    public void init(Context context, String title, String msg) {
        // Must run before any findViewById, because the window feature has to be requested before
        // setContentView and the buttons exist only once the layout is set.
        setDialogTitle();
        this.context = context;

        mYes = (Button) findViewById(R.id.button_sure);
        mYes.setOnClickListener(this);
        mYes.setOnKeyListener(this);

        mNo = (Button) findViewById(R.id.button_cancel);
        mNo.setOnClickListener(this);
        mNo.setOnKeyListener(this);

        setCanceledOnTouchOutside(false);

        mTitle = (TextView) findViewById(R.id.commondialog_title);
        mTitle.setText(title);

        mMessage = (TextView) findViewById(R.id.commondialog_message);
        mMessage.setText(msg);
        mAppDetail = findViewById(R.id.app_detail_split_line_1);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

	public void onClick(View v) {
		if(v.equals(mYes)){
			if(onSureClickListener != null){
				onSureClickListener.sureClicked();
			}
			dismiss();
		}else if(v.equals(mNo)){
			dismiss();
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;

        // Only the two key codes tested here are consumed, on both press and release, so other
        // keys keep their default handling; the actions run only when the action value is 0, so
        // one keypress fires them once.
        if (keyCode == 66 || keyCode == 23) {
            result = true;
            if (event.getAction() == 0) {
                if (v.equals(mYes)) {
                    UtilTools.gotoWifiSettings(context);
                    if (onSureClickListener != null) {
                        onSureClickListener.sureClicked();
                    }
                    dismiss();
                } else if (v.equals(mNo)) {
                    UtilTools.exit(context);
                    dismiss();
                }
            }
        }
        return result;
 	}

	void setDialogTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exitdialog);
	}

    public void setCustomButtonText(String positive, String negtive){
        // Null or empty text leaves the layout's own label in place.
        if (mYes != null 
                && !TextUtils.isEmpty(positive)) {
            mYes.setText(positive);
        }
        if (mNo != null 
                && !TextUtils.isEmpty(negtive)) {
            mNo.setText(negtive);
        }
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show so the sure button holds focus once the window is up
        // and receives key events.
        mYes.requestFocus();
    }
    
    public void setCancelInvisible(){
        if (mNo != null) {
            mNo.setVisibility(View.GONE);
            mAppDetail.setVisibility(View.GONE);
            mYes.setBackgroundResource(R.drawable.list_item_selector_dialog_all);
        }
    }
}
