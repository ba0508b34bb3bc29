/*
 * Shares one loading dialog and its views among all fragments through static fields, with
 * sBaseFragment pointing at the fragment created most recently and giving the host activity to the
 * static helpers. LoadingDialog finds its progress bar, icons and text only in its own onCreate,
 * which Dialog runs on the first show, so the view fields stay null until a showLoading call has
 * shown it. successLoading and failedLoading only change a dialog that is showing. onDestroy
 * releases the dialog only for the fragment that still owns it.
 */
package com.zalmevik.hitv.hicloud.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.login.SignonListener;

/**
 * 基础fragment
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
    private static Dialog mProgressDialog;
    private static ProgressBar mProgressBar;
    private static TextView mTextView;
    private static ImageView mSucess;
    private static ImageView mFailed;
    protected static BaseFragment sBaseFragment;
    protected static SignonListener mSignonListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before intProgressDialog, which reaches the activity through sBaseFragment.
        sBaseFragment = this;
        intProgressDialog();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        sBaseFragment = this;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static Activity getmActivity() {
        if (sBaseFragment != null) {
            return sBaseFragment.getActivity();
        }
        return null;
    }

    public void intProgressDialog() {
        mProgressDialog = new LoadingDialog(getmActivity());
    }

    public void setSignonListener(SignonListener signonListener) {
        mSignonListener = signonListener;
    }

    /**
     * 展示加载菊花
     */
    public static void showLoading() {
        // Dismissing first means a repeated call resets a success or failure state back to the
        // spinner.
        dismissLoading();
        if (mProgressDialog != null && !getmActivity().isFinishing()) {
            // show comes before the visibility calls because it triggers LoadingDialog.onCreate,
            // the only place that fills the static view fields.
            mProgressDialog.show();
            mProgressBar.setVisibility(View.VISIBLE);
            mSucess.setVisibility(View.INVISIBLE);
            mFailed.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same steps as showLoading, but as an instance method.
     */
    public void showLoading_noBack() {
        dismissLoading();
        if (mProgressDialog != null && !getmActivity().isFinishing()) {
            mProgressDialog.show();
            mProgressBar.setVisibility(View.VISIBLE);
            mSucess.setVisibility(View.INVISIBLE);
            mFailed.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 取消加载菊花
     */
    public static void dismissLoading() {
        // Nothing happens while the host activity is finishing.
        if (mProgressDialog != null && !getmActivity().isFinishing()) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 成功加载
     *
     * @param string 显示的提示信息
     */
    public static void successLoading(String string) {
        if (mProgressDialog != null && !getmActivity().isFinishing()) {
            // Has no effect unless the dialog is already showing, so showLoading has to run first.
            if (mProgressDialog.isShowing()) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mSucess.setVisibility(View.VISIBLE);
                mFailed.setVisibility(View.INVISIBLE);
                mTextView.setText(string);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 失败加载
     *
     * @param string 显示的提示信息
     */
    public void failedLoading(String string) {
        if (mProgressDialog != null && !getmActivity().isFinishing()) {
            if (mProgressDialog.isShowing()) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mSucess.setVisibility(View.INVISIBLE);
                mFailed.setVisibility(View.VISIBLE);
                mTextView.setText(string);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment replaced by a newer one leaves the shared dialog to that one.
        if (sBaseFragment != this) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared so the static helpers see no dialog until a new fragment's onCreate makes one.
        mProgressDialog = null;
    }

    /**
     * Inner class, so each instance is tied to the fragment that created it.
     */
    class LoadingDialog extends Dialog {

        public LoadingDialog(final Context context) {
            super(context, R.style.mydialog);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.loading_view);
            // Set after setContentView so the dialog window fills the whole screen.
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            mSucess = (ImageView) findViewById(R.id.imageView_success);
            mFailed = (ImageView) findViewById(R.id.imageView_failed);
            mTextView = (TextView) findViewById(R.id.textView1);
        }
    }
}
