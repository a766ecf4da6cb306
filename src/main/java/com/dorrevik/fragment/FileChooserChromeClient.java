/*
 * Routes a WebView's JavaScript alerts, console output and file-picker requests for a
 * PaymentFragment. A file-picker request stores the WebView's callback on the fragment and calls
 * PaymentFragment.openFileChooser. The fragment then owns delivering the chosen file. Any callback
 * still pending from an earlier request is first answered with null.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FileChooserChromeClient extends WebChromeClient {
	final PaymentFragment payment;

	FileChooserChromeClient(PaymentFragment payment) {
		super();
		this.payment = payment;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming at once and returning true means no dialog is shown and the page's alert()
        // returns immediately.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
    }

    private void openFileChooserPrimary(ValueCallback<Uri> callback) {
        launchFileChooser(callback);
    }

    private void openFileChooserSecondary(ValueCallback<Uri> callback) {
        launchFileChooser(callback);
    }

    private void launchFileChooser(ValueCallback<Uri> callback){
		if (payment.filePathCallback != null) {
			// Answering the old callback with null ends the earlier request before it is replaced.
			payment.filePathCallback.onReceiveValue(null);
		}
    	payment.filePathCallback=callback;
        PaymentFragment.openFileChooser(payment);
    }
    
    @Override
	public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
		if (payment.filePathCallbackArray != null) {
			payment.filePathCallbackArray.onReceiveValue(null);
		}
		payment.filePathCallbackArray = filePathCallback;
        PaymentFragment.openFileChooser(payment);
	    // Returning true tells the WebView the app will answer filePathCallbackArray itself.
	    return true;
	}
}
