/*
 * Shows a web page for the order passed in the activity's intent, and lets that page start
 * payments and pick files. The page's script calls pay, which runs the billing call on a new
 * thread and sends its result to the handler, so PayResultCallback handles it on the handler's
 * thread. File choices go out through openFileChooser and come back in onActivityResult, which
 * answers whichever chooser callback is waiting.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.billing.BillingService;
import com.dorrevik.data.ApiUris;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/** The payment page of the order in the intent; the page pays through window.dorrevik.pay(order). */
public class PaymentFragment extends BaseFragment {
    public static final String PAY_DATA_KEY = "KEY_PAY_DATA";
    /**
     * Pending file-choice callbacks; each is answered once in onActivityResult and then cleared.
     */
    ValueCallback<Uri> filePathCallback;
    ValueCallback<Uri[]> filePathCallbackArray;
    String payData;
    /**
     * Bound to the looper of the thread that creates the fragment, so messages sent from the
     * payment thread are handled there.
     */
    final Handler handler = new Handler(new PayResultCallback(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        payData = getActivity().getIntent().getStringExtra(PAY_DATA_KEY);
        WebView webView = (WebView) inflater.inflate(R.layout.payment_fragment, container, false);
        // Script must run for the page to reach window.dorrevik, which the interface added below
        // provides.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.addJavascriptInterface(this, "dorrevik");
        // A null uri leaves the web view blank.
        Uri uri = ApiUris.getPayUri(context, payData);
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
        return webView;
    }

    /** The page asks for a payment: the billing service makes it off the main thread. */
    @JavascriptInterface
    public void pay(final String order) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Message code 1 carries the billing result across to the handler's thread.
                handler.sendMessage(handler.obtainMessage(1, BillingService.pay(order)));
            }
        }).start();
    }

    static void openFileChooser(PaymentFragment payment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        // Request code 1; the result arrives in onActivityResult.
        payment.startActivityForResult(Intent.createChooser(intent, null), 1);
    }

    /** The picked file, or null when the chooser was cancelled, goes to the waiting callback. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
        if (filePathCallbackArray != null) {
            filePathCallbackArray.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            filePathCallbackArray = null;
        }
    }

    static void handlePaySuccess(PaymentFragment payment) {
        Util.showToast(payment.context, "支付成功");
    }

    void finishPay() {
        getActivity().finish();
    }
}
