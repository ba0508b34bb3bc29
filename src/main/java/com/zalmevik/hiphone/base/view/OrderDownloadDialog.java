/*
 * Asks whether to defer a download, showing how many bytes are still left for one or more
 * DownloadTasks. The constructors collect the tasks and two callbacks. onCreate builds the message
 * from the summed remaining size and wires the confirm and cancel buttons. Each button dismisses
 * the dialog, passes the never-show checkbox state to its callback, and, if that box is checked,
 * stores a flow type: 1 for confirm, 2 for cancel. Confirm also shows a toast.
 */
package com.zalmevik.hiphone.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class OrderDownloadDialog extends Dialog {
    private TextView showDisclaimerTv;
    private CheckBox neverShowCb;

    private OnOrderClickListener onOrderClickListener;
    private OnOrderClickListener onContinueClickListener;

    private List<DownloadTask> mAppTasks = new ArrayList<DownloadTask>();
    private Context mContext;
    
    public OrderDownloadDialog(Context context, OnOrderClickListener onOrderClickListener,
            OnOrderClickListener onContinueClickListener, DownloadTask appTask) {
        super(context, R.style.updateall_dialog);
        // A null task leaves the list empty, which produces the short message with an empty size.
        if (appTask != null) {
            mAppTasks.add(appTask);
        }
        this.onOrderClickListener = onOrderClickListener;
        this.onContinueClickListener = onContinueClickListener;
        mContext = context;

    }

    public OrderDownloadDialog(Context context, OnOrderClickListener onOrderClickListener,
            OnOrderClickListener onContinueClickListener, List<DownloadTask> appTask) {
        super(context, R.style.updateall_dialog);
        this.onOrderClickListener = onOrderClickListener;
        this.onContinueClickListener = onContinueClickListener;
        // The caller's list is kept by reference, so changes made to it before onCreate change the
        // total shown.
        mAppTasks = appTask;
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_download_dialog);
        findViewById(R.id.tv_dlg_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                OrderDownloadDialog.this.dismiss();
                if (onOrderClickListener != null) {
                    onOrderClickListener.onClick(v, neverShowCb.isChecked());
                }
                //点击确定按钮，修改流量设置
                if(neverShowCb.isChecked()){
                	//点击确定按钮，将流量设置为不再提醒
                	SettingUtils.setFlowType(mContext, 1);
                }
                // The toast is shown whether or not the never-show box is checked.
                UtilTools.showMyToast(mContext, mContext.getString(R.string.order_hint_msg),false, 0);
            }
        });
        findViewById(R.id.tv_dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDownloadDialog.this.dismiss();
                if (onContinueClickListener != null) {
                    onContinueClickListener.onClick(v, neverShowCb.isChecked());
                }
                //点击取消按钮，将流量设置为不再提醒。
                if (neverShowCb.isChecked()) {
                    SettingUtils.setFlowType(mContext, 2);
                }
            }
        });
        showDisclaimerTv = (TextView) findViewById(R.id.tv_show_disclaimer);
        // The checkbox is looked up after the click handlers are attached but still inside
        // onCreate, before any click can happen, so the handlers can read it.
        neverShowCb = (CheckBox) findViewById(R.id.cb_never_show);
        //  计算未下载的app大小
        long appSize = 0;
            
        // 获取显示的提示语
        String showMsg = "";
        // Remaining bytes per task are the full size minus what is already downloaded. Patch tasks
        // use the patch file size, others the app size. For example, a 10,000,000-byte app with
        // 4,000,000 downloaded adds 6,000,000.
        for (DownloadTask task : mAppTasks) {
            if (true == task.isPatchTask()) {
                appSize += task.getPatchFileSize() - task.getDownloadSize();
            } else {
                appSize += task.getAppSize() - task.getDownloadSize();
            }
        }
        // Zero tasks use the short template with an empty size. One task uses the short template
        // with its size. More tasks use the long template with the task count and the total size.
        if (mAppTasks.size() == 0) {
                showMsg = String.format(mContext.getString(R.string.order_download_notic_short), "");
            }else if (mAppTasks.size() == 1) {
            showMsg = String.format(mContext.getString(R.string.order_download_notic_short),  UtilTools.appSizeToString(appSize));
        } else {
            showMsg = String.format(mContext.getString(R.string.order_download_notic_long), Integer.valueOf(mAppTasks.size()),
                    UtilTools.appSizeToString(appSize));
        }

        showDisclaimerTv.setText(showMsg);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touching outside cancels the dialog without calling either callback or writing a flow
        // type.
        setCanceledOnTouchOutside(true);
    }

    /**
     * noNotice carries the never-show checkbox state at the moment of the click.
     */
    public interface OnOrderClickListener {
        void onClick(View v, boolean noNotice);
    }

}
