/*
 * Shows a loading dialog that turns an ad's open URL into a launch. A URL that
 * AdvDataHelper.checkUrlValid accepts is opened at once in the market or a browser; any other URL
 * is loaded in a WebView, whose redirects are followed until one passes that check. Loading starts
 * when the dialog attaches to a window. A 10-second timeout message and WebView error messages
 * share one DelayedRunner, and whichever is handled reports the failure (when the ad has an id)
 * and opens the ad directly. The success and fallback paths notify the DismissListener, and the
 * WebView is released both on dismiss and on detach.
 */
package com.qihoo.batterysaverplus.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.BaseDialog;
import com.qihoo.batterysaverplus.widget.CommonWebView;
import com.qihoo.batterysaverplus.widget.ProgressCircleView;
import com.meldabex.adv.open.AdvLauncher;
import com.qihoo360.mobilesafe.util.DelayedRunner;

/**
 * 广告加载dialog
 */

public class AdLoadingDialog extends BaseDialog {

    private Context context;
    private CommonWebView webView;
    private AdvData adData;
    private DismissListener listener;

    public AdLoadingDialog(Context context) {
        super(context);
        // The application context is kept so that the launches and the WebView created later do
        // not hold the caller's context.
        this.context = context.getApplicationContext();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_dialog_loading, null);
    }

    public AdLoadingDialog(Context context, AdvData advData) {
        this(context);
        adData = advData;
    }

    /**
     * Handles the two fallback messages: what 0 is the timeout posted by loadPageOrFallback, and
     * what 1 is a WebView error carrying the error code in arg1 and the description in obj. The
     * report string looks like "0:10s timeout" or, for an error code of -2, "-2:" followed by the
     * description. The dialog does not dismiss itself here; closing is left to the listener.
     */
    private DelayedRunner loadTimer = new DelayedRunner(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int arg1 = -1;
            String errorType = null;
            switch (msg.what) {
                case 0:
                    arg1 = 0;
                    errorType = "10s timeout";
                    break;
                case 1:
                    arg1 = msg.arg1;
                    errorType = (String) msg.obj;
                    break;
            }

            if (!TextUtils.isEmpty(adData.adid)) {
                AdvReportHelper.reportInvalidUrl(3, arg1 + ":" + errorType, adData, 1);
            }

            AdvLauncher.openDirectly(context, adData.pkg, adData.openUrl);
            if (listener != null) {
                listener.onDismiss();
            }
            return false;
        }
    });

    private void loadContent() {
        // With no URL there is nothing to open, so the dialog closes without notifying the
        // listener.
        if (TextUtils.isEmpty(adData.openUrl)) {
            dismissAndRelease();
            return;
        }

        // URLs that already pass the check skip the WebView entirely; the rest are resolved by
        // letting the page redirect.
        if (AdvDataHelper.checkUrlValid(adData.openUrl)) {
            openUrl(adData.openUrl);
        } else {
            initWebView();
            loadPageOrFallback();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new CommonWebView(context);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled, presumably so that script-driven redirect pages
        // can run and reach shouldOverrideUrlLoading.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        ProgressCircleView progressCircleView = (ProgressCircleView) findViewById(R.id.adv_dialog_progress);
        progressCircleView.setProgressBackground(R.mipmap.adv_card_loading_progress);
    }

    private void loadPageOrFallback() {
        if (!TextUtils.isEmpty(adData.openUrl)) {
            webView.loadUrl(adData.openUrl);
            // Starts the 10-second fallback; a later error or a resolved URL removes this message,
            // so at most one outcome is acted on.
            loadTimer.sendEmptyMessageDelayed(0, 10 * 1000);
        } else {
            dismissAndRelease();
        }
    }

    private void openUrl(String url) {
        // Clears both fallback messages so that the timeout or error handler cannot also launch
        // the ad after this launch.
        loadTimer.removeMessages(0);
        loadTimer.removeMessages(1);

        // A URL starting with "market" goes to the app store; every other URL goes to the browser.
        if (!TextUtils.isEmpty(url) && url.startsWith("market")) {
            AdvLauncher.openInMarket(context, adData.pkg, url);
        } else {
            AdvLauncher.openWithBrowser(context, adData.pkg, url);
        }

        if (listener != null) {
            listener.onDismiss();
        }

        dismissAndRelease();
    }

    private void dismissAndRelease() {
        dismiss();
        releaseResources();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing here as well covers dismissals that bypass dismissAndRelease, such as the host
        // calling dismiss directly; running it twice only repeats message removal and destroy.
        releaseResources();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadContent();
    }

    private void releaseResources() {
        if (loadTimer != null) {
            loadTimer.removeMessages(0);
            loadTimer.removeMessages(1);
            loadTimer.removeCallbacksAndMessages(null);
            if (webView != null) {
                // stopLoading and destroy are wrapped separately, so a failure in the first still
                // lets destroy run.
                try {
                    webView.stopLoading();
                } catch (Exception e) {
                }
                try {
                    webView.destroy();
                } catch (Exception e) {
                }
            }
        }
    }

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = errorCode;
            msg.obj = description;
            // The timeout is removed before the error is queued, so the error message alone
            // triggers the fallback.
            loadTimer.removeMessages(0);
            loadTimer.sendMessage(msg);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from navigating on its own: a valid URL is launched
            // and closes the dialog, and any other URL is loaded explicitly in the same view.
            if (!TextUtils.isEmpty(url)) {
                boolean urlValid = AdvDataHelper.checkUrlValid(url);
                if (urlValid) {
                    openUrl(url);
                } else {
                    view.loadUrl(url);
                }
            }

            return true;
        }
    };

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public static interface DismissListener {
        public void onDismiss();
    }


}
