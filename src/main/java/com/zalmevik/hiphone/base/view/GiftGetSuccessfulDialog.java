/*
 * Shows a full-width dialog anchored to the bottom of the screen for a received gift, with its
 * formatted gift code, its usage instructions and two buttons. The constructor sets the layout,
 * window placement and texts, and show applies the bottom gravity and full-width layout again
 * after the window appears. The operate button copies the gift code to the clipboard and leaves
 * the dialog open, while the other button only dismisses it.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.UtilTools;

public class GiftGetSuccessfulDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    //手机端礼品信息。
    private MobileGiftInfo mMobileGiftInfo;
    //礼品码
    private TextView mTvGiftCode;
    //使用方法
    private TextView mTvUseMethod;
    //我知道了
    private Button mBtnIKnow;
    //操作按钮
    private Button mBtnOperate;
    
    public GiftGetSuccessfulDialog(Context context, MobileGiftInfo mobileGiftInfo){
        super(context, R.style.updateall_dialog);
        // Requested before setContentView, since a window feature can't be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gift_get_successful_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mContext = context;
        mMobileGiftInfo = mobileGiftInfo;
        mTvGiftCode = (TextView) findViewById(R.id.gift_get_successful_gift_code);
        mTvUseMethod = (TextView) findViewById(R.id.gift_get_successful_use_method);
        mBtnIKnow = (Button) findViewById(R.id.gift_get_successful_btn_iknow);
        mBtnOperate = (Button) findViewById(R.id.gift_get_successful_btn_operate);
        mBtnOperate.setOnClickListener(this);
        mBtnIKnow.setOnClickListener(this);
        // With no gift info the two text views keep what the layout gives them, and the operate
        // button later does nothing.
        if(mMobileGiftInfo != null){
            String tmp = mContext.getResources().getString(R.string.gift_code_gift_code);
            String giftCode = mMobileGiftInfo.getGiftCode();
            // The gift_code_gift_code string is used as a format pattern with the gift code as its
            // only argument.
            mTvGiftCode.setText(String.format(tmp, giftCode));
            String useMethod = mMobileGiftInfo.getGiftInstruction();
            mTvUseMethod.setText(useMethod == null ? "" : useMethod);
        }
    }
    
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnIKnow)) {
            dismiss();
        }else if (v.equals(mBtnOperate) && mMobileGiftInfo != null) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label gift_code only describes the clip; the copied text is the raw code, not
            // the formatted line shown in the dialog.
            ClipData cd = ClipData.newPlainText("gift_code", mMobileGiftInfo.getGiftCode());
            cmb.setPrimaryClip(cd);
            String msg = mContext.getResources().getString(R.string.gift_status_copied);
            // The dialog is not dismissed here; the toast is the only feedback for the copy.
            UtilTools.showMyToast(mContext, msg, false, -1);
        }
    }
}
