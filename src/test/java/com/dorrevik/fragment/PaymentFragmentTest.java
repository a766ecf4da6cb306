/*
 * Run PaymentFragment in SdkActivity under Robolectric, opened with the order "order-7", and check
 * its file chooser and how it handles payment results. Each payment test sets the next status with
 * BillingService.answerNext before calling pay. The billing stub clears that status after one pay
 * and answers unpaid when none is set. Results are read from gameCalls, the latest toast, and
 * whether the activity is finishing.
 */
package com.dorrevik.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorrevik.ScreenTest;
import com.dorrevik.SdkActivity;
import com.dorrevik.billing.BillingService;
import com.dorrevik.util.CallbackHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragmentTest extends ScreenTest {
    private PaymentFragment open() {
        return screen(open(new Intent(app, SdkActivity.class).putExtra(PaymentFragment.PAY_DATA_KEY, "order-7")));
    }

    private boolean toasted(String text) throws InterruptedException {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickedFileOrNullGoesToTheWaitingChooser() {
        PaymentFragment p = open();
        WebView web = views(p.getView(), WebView.class, new ArrayList<>()).get(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay?data=order-7"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        chrome.onShowFileChooser(web, answers::add, null);
        // The second request must answer the first callback with null at once, so only the latest
        // request waits for the chooser's result; answers holds the callbacks in the order they
        // fire.
        chrome.onShowFileChooser(web, answers::add, null);
        assertNull(answers.get(0));
        Uri picked = Uri.parse("content://files/receipt.png");
        SdkActivity activity = (SdkActivity) p.getActivity();
        // Delivers RESULT_OK with the picked URI for the activity that the fragment started, and
        // the waiting callback should get it as a one-element array.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(1));
        chrome.onShowFileChooser(web, answers::add, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
    }

    @Test
    public void paidOrderTellsTheGameAndCloses() throws Exception {
        PaymentFragment p = open();
        BillingService.answerNext("9000");
        p.pay("order-7");
        assertTrue(waitFor(() -> !gameCalls.isEmpty()));
        assertEquals(2000, gameCalls.get(0)[0]);
        assertEquals("order-7", gameCalls.get(0)[1]);
        assertTrue(p.getActivity().isFinishing());
    }

    @Test
    public void paidOrderWithoutAGameListenerStaysOpen() throws Exception {
        // Clears the shared static listener, so a paid order has no game to tell and shows a toast
        // instead of closing.
        CallbackHolder.callbackListener = null;
        PaymentFragment p = open();
        BillingService.answerNext("9000");
        p.pay("order-7");
        assertTrue(toasted("支付成功"));
        assertFalse(p.getActivity().isFinishing());
    }

    @Test
    public void pendingOrUnpaidOrderTellsTheUser() throws Exception {
        PaymentFragment p = open();
        BillingService.answerNext("8000");
        p.pay("order-7");
        assertTrue(toasted("支付结果确认中"));
        // No status is set for this second pay, so the stub answers 6001 and the fragment must
        // report failure.
        p.pay("order-7");
        assertTrue(toasted("支付失败"));
        assertTrue(gameCalls.isEmpty());
    }
}
