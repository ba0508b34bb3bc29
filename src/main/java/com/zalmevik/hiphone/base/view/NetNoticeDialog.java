/*
 * Shows a centered, wrap-content notice dialog about network use, with two preference checkboxes,
 * a never-show checkbox, and a message whose keyword opens the disclaimer screen when tapped.
 * onCreate wires everything up. The auto-install box writes its setting as soon as it changes. The
 * Wi-Fi-only and never-show choices are stored when confirm is pressed, just before the caller's
 * confirm listener runs. Cancel runs only the caller's cancel listener and stores nothing extra.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.DisclaimerActivity;
import com.zalmevik.hiphone.base.util.SettingUtils;

/**
 * 网络提醒
 */
public class NetNoticeDialog extends Dialog {
    private TextView showDisclaimerTv;
    private CheckBox neverShowCb;
    private CheckBox updateWlanFree;
    private CheckBox auto_install_apk;
    private View.OnClickListener onConfirmClickListener;
    private View.OnClickListener onCancelClickListener;

    /**
     * This constructor leaves both button listeners null, while the confirm handler in onCreate
     * calls onConfirmClickListener unconditionally.
     */
    public NetNoticeDialog(Context context, int theme) {
        super(context, theme);
    }

    public NetNoticeDialog(Context context, View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener) {
        super(context, R.style.updateall_dialog);
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_confirm_dialog);
        neverShowCb = (CheckBox) findViewById(R.id.cb_never_show);
        updateWlanFree = (CheckBox) findViewById(R.id.wlan_free_update);
        auto_install_apk = (CheckBox) findViewById(R.id.auto_install_apk);
        // The listener reads updateWlanFree.isChecked(), which is the same value as isChecked
        // here, and stores it right away.
        updateWlanFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingUtils.setAutoUpdateOnlyWifi(getContext(), updateWlanFree.isChecked());
            }
        });

        auto_install_apk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The auto-install setting is stored as 0 when checked and -1 when unchecked. The
                // initial check below treats only a stored 0 as checked.
                if(isChecked){
                    SettingUtils.setAutoInstallApk(getContext(), 0);
                }else{
                    SettingUtils.setAutoInstallApk(getContext(), -1);
                }
            }
        });

        auto_install_apk.setChecked(SettingUtils.getAutoInstallApk(getContext())== 0);
        neverShowCb.setChecked(true);
        updateWlanFree.setChecked(true);
        findViewById(R.id.tv_dlg_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingUtils.setAutoUpdateOnlyWifi(getContext(), updateWlanFree.isChecked());
                // The stored flag is the inverse of the never-show box. The box starts checked, so
                // confirming without touching it stores false.
                SettingUtils.setNeedShowNetNotice(getContext(), !neverShowCb.isChecked());
                onConfirmClickListener.onClick(v);
            }
        });
        // Cancel is handed straight to the caller's listener, so nothing here dismisses the dialog
        // or writes settings on cancel.
        findViewById(R.id.tv_dlg_cancel).setOnClickListener(onCancelClickListener);
        showDisclaimerTv = (TextView) findViewById(R.id.tv_show_disclaimer);
        // The message template is filled with the application's name resource. The clickable range
        // is found by searching the formatted text for the keyword string, so the keyword must
        // appear in it.
        String msg = getContext().getString(R.string.netnotice_dlg_msg, getContext().getString(HiAppBaseStore.getApplication().AppNameRes));
        String keyWord = getContext().getString(R.string.netnotice_dlg_msg_keyword);
        int start = msg.indexOf(keyWord);
        int end = start + keyWord.length();
        SpannableString spStr = new SpannableString(msg);
        // The click span and the colour span cover the same start..end range. EXCLUSIVE_EXCLUSIVE
        // keeps the range from growing over text inserted at its edges.
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), DisclaimerActivity.class);
                getContext().startActivity(intent);
            }

        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.hisense_vision_five)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showDisclaimerTv.setText(spStr);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        showDisclaimerTv.setMovementMethod(LinkMovementMethod.getInstance());

        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touching outside does not close this dialog, so only the two buttons, or what their
        // listeners do, can end it.
        setCanceledOnTouchOutside(false);
    }
}
