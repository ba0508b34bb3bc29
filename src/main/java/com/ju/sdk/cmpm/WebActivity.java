/*
 * Opens an ad's page full screen. onCreate reads the url extra, builds a WebView with JavaScript
 * and DOM storage enabled, and loads the page, or finishes at once when the url is missing. The
 * back key steps through the WebView's history before closing the screen, and onDestroy tears the
 * view down.
 */
package com.ju.sdk.cmpm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ju.sdk.cmpm.util.ADLog;

/**
 * Shows the web page of a clicked ad: loads the "url" extra in a WebView that fills the screen.
 * Links open in the same view; back goes back in its history, then closes the screen.
 */
public class WebActivity extends BaseActivity {
    private static final String TAG = "WebActivity";

    public static final String EXTRA_URL = "url";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or extra gives null, which the empty check below handles.
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        ADLog.d(TAG, "onCreate() url=" + url);
        if (TextUtils.isEmpty(url)) {
            ADLog.e(TAG, "no url given");
            finish();
            return;
        }

        // The view is built in code only after the url check, so mWebView stays null when onCreate
        // finishes early; the back and destroy handlers check for that.
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing the url
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            // The view is removed from its layout and stopped before destroy frees it, and the
            // field is cleared so it is not reused.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
