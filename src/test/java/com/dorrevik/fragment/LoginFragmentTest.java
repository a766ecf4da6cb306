/*
 * Tests the login screen against the local server: form and automatic logins, registration with
 * retries, time-outs, captcha and code dialogs, and the dialogs of the server's other answers.
 * Helpers fill and submit the forms, set each account's next answer in the server state, click
 * through dialogs, and read what the game was told, in order, through told.
 */
package com.dorrevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.dorrevik.ScreenTest;
import com.dorrevik.SdkActivity;
import com.dorrevik.data.RequestState;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.server.SdkServer;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

public class LoginFragmentTest extends ScreenTest {
    private LoginFragment f;
    private int heard;
    private Dialog confirmed;

    @Before
    public void reset() {
        // These statics outlive a test, so each test starts with no login in progress and no
        // retries.
        LoginFragment.loginInProgress = false;
        LoginFragment.registerRetryCount = 0;
    }

    private LoginFragment open() {
        // An intent without extras opens the login screen.
        return f = screen(open(new Intent(app, SdkActivity.class)));
    }

    private void login(String account, String password) {
        open();
        f.accountField.setText(account);
        f.passwordView.setText(password);
        f.getView().findViewById(R.id.login_button).performClick();
    }

    private void register(String account) {
        open().getView().findViewById(R.id.to_register).performClick();
        f.accountInput.setText(account);
        f.getView().findViewById(R.id.register_button).performClick();
    }

    private SdkServer.Account account(String name, int step, int verifyType) {
        // player1 is the first account in the data and any other name the second; step and
        // verifyType set what the server answers for it.
        SdkServer.Account a = server.state.accounts.get(name.equals("player1") ? 0 : 1);
        a.step = step;
        a.verifyType = verifyType;
        return a;
    }

    private void saveUser(String json) {
        Util.saveUser(app, Util.GSON.fromJson(json, UserTO.class), true);
    }

    /** Whether the next thing told to the game is the code. */
    private boolean told(int code) throws InterruptedException {
        // heard moves on with each check, so two successive told calls read the first and second
        // calls to the game.
        return waitFor(() -> gameCalls.size() > heard) && (int) gameCalls.get(heard++)[0] == code;
    }

    private void forgetSavedUsers() {
        // Without saved users the next open shows the form instead of logging in by itself.
        app.getSharedPreferences("dorrevik", 0).edit().remove("users").commit();
    }

    /** Waits for a new dialog, then clicks its confirming button. */
    private void confirm() throws InterruptedException {
        // Comparing with the last confirmed dialog keeps one dialog from being clicked twice.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != confirmed && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = confirmed = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            // Other dialogs are confirmed with their first button.
            views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        }
    }

    /** Types the code that the server issued to the account. */
    private void typeCode(SdkServer.Account a) throws InterruptedException {
        assertTrue(waitFor(() -> f.verifyDialog != null && f.verifyDialog.isShowing()));
        // The code goes into the dialog's first EditText, and confirm then taps its first button.
        views(f.verifyDialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText(a.code);
        confirm();
    }

    @Test
    public void formLoginTellsTheGameAndSavesTheUser() throws Exception {
        login("player1", "123456");
        // The game hears 2000, the user becomes current and saved, and the activity closes.
        assertTrue(told(2000));
        assertEquals("player1", Util.getUserTO(app).getAccount());
        assertEquals("player1", Util.getSavedUsers(app).get(0).getAccount());
        assertEquals("欢迎，玩家一号", ShadowToast.getTextOfLatestToast());
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void doneKeyLogsIn() throws Exception {
        open();
        f.accountField.setText("player1");
        f.passwordView.setText("123456");
        // The done key on the password field submits like the button.
        f.passwordView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(told(2000));
    }

    @Test
    public void refusedLoginShowsTheErrorAndTheForm() throws Exception {
        login("player1", "wrong");
        // The game hears 2001 on a refused login; the password is cleared and the form stays.
        assertTrue(told(2001));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", f.passwordView.getText().toString());
        assertEquals(View.VISIBLE, f.loginLayout.getVisibility());
    }

    @Test
    public void lastSavedUserLogsInByItselfWithItsToken() throws Exception {
        saveUser("{\"account\":\"player1\",\"token\":\"t-player1\"}");
        open();
        // With a saved token the form is hidden and the login runs without a tap.
        assertEquals(View.GONE, f.loginLayout.getVisibility());
        assertTrue(told(2000));
        // The password field shows defaultPassword instead of a real password.
        assertEquals(f.defaultPassword, f.passwordView.getText().toString());
    }

    @Test
    public void loginTimesOut() throws Exception {
        // A socket whose connections are never accepted takes the connection but never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            setServer("http://127.0.0.1:" + silent.getLocalPort());
            login("player1", "123456");
            // Moves the looper's clock past the time-out so its task runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoginFragment.LOGIN_TIMEOUT_MS));
            assertEquals("登录超时，请重试", ShadowToast.getTextOfLatestToast());
            assertFalse(LoginFragment.loginInProgress);
        }
    }

    @Test
    public void registrationLogsTheNewUserIn() throws Exception {
        register("newbie");
        assertTrue(told(2000));
        assertEquals("newbie", f.userNameView.getText().toString());
        // Two accounts come from the data, so one registration makes three.
        assertEquals(3, server.state.accounts.size());
        register("player1");
        // Registering an existing account gives a toast and clears the request flag.
        assertTrue(waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(RequestState.requesting);
    }

    @Test
    public void failedRegistrationIsRetriedThreeTimesThenReported() throws Exception {
        int port;
        // A port freed at once, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        setServer("http://127.0.0.1:" + port);
        register("newbie");
        for (int i = 1; i <= 3; i++) {
            int count = i;
            // Each failure bumps the count; 3 s on the clock runs the delayed retry.
            assertTrue(waitFor(() -> LoginFragment.registerRetryCount == count));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertTrue(told(2001));
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // After the third failure the count is reset.
        assertEquals(0, LoginFragment.registerRetryCount);
    }

    @Test
    public void typedSavedAccountShowsItsAvatar() throws Exception {
        saveUser("{\"account\":\"player2\",\"avatar_url\":\"http://127.0.0.1/a.png\"}");
        open();
        assertEquals("http://127.0.0.1/a.png", f.avatarView.getImageURL());
        f.accountField.setText("nobody");
        // An account not among the saved users clears the avatar url to empty.
        assertEquals("", f.avatarView.getImageURL());
    }

    @Test
    public void loginAsksForACaptchaOrACode() throws Exception {
        // verifyType 2 gives a dialog that confirm solves; verifyType 1 later gives the code
        // dialog.
        account("player1", 2001, 2);
        login("player1", "123456");
        confirm();
        assertTrue(told(2000));
        // Otherwise the second open would log in by itself as player1.
        forgetSavedUsers();
        SdkServer.Account a = account("player1", 2001, 1);
        login("player1", "123456");
        typeCode(a);
        assertTrue(told(2000));
    }

    @Test
    public void cancelledCodeOfTheAutomaticLoginShowsTheForm() throws Exception {
        account("player1", 2001, 1);
        saveUser("{\"account\":\"player1\",\"token\":\"t-player1\"}");
        open();
        assertTrue(waitFor(() -> f.verifyDialog != null && f.verifyDialog.isShowing()));
        // Cancelling the code of an automatic login shows the form that was hidden.
        f.verifyDialog.cancel();
        assertTrue(waitFor(() -> f.loginLayout.getVisibility() == View.VISIBLE));
    }

    @Test
    public void registrationAsksForACaptchaOrACode() throws Exception {
        server.state.registration.step = 2001;
        server.state.registration.verifyType = 2;
        register("first");
        confirm();
        assertTrue(told(2000));
        forgetSavedUsers();
        server.state.registration.verifyType = 1;
        register("second");
        typeCode(server.state.registration);
        assertTrue(told(2000));
        // Each registration adds an account: two from the data plus two.
        assertEquals(4, server.state.accounts.size());
    }

    @Test
    public void confirmed3048LogsInAgainThroughACaptcha() throws Exception {
        account("player1", 3048, 0);
        login("player1", "123456");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // The account is changed before the first dialog is confirmed, so the login sent again
        // meets a captcha, confirmed next.
        account("player1", 2001, 2);
        confirm();
        confirm();
        assertTrue(told(2000));
    }

    @Test
    public void confirmed3049LogsInAgainWithThePasswordThroughACode() throws Exception {
        SdkServer.Account a = account("player1", 3049, 0);
        login("player1", "123456");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // The fragment keeps the typed password for the login it sends again after the dialog.
        assertEquals("123456", f.pendingUser.getPassword());
        a.step = 2001;
        a.verifyType = 1;
        confirm();
        typeCode(a);
        assertTrue(told(2000));
    }

    @Test
    public void waitDialogRechecksUntilTheServerLetsTheUserIn() throws Exception {
        SdkServer.Account a = account("player1", 3052, 0);
        login("player1", "123456");
        assertTrue(waitFor(() -> f.waitDialog != null && f.waitDialog.isShowing()));
        Button recheck = views(f.waitDialog.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0);
        recheck.performClick();
        // Each recheck that still meets 3052 counts up in the dialog's text.
        assertTrue(waitFor(() -> views(f.waitDialog.getWindow().getDecorView(), android.widget.TextView.class,
                new ArrayList<>()).get(0).getText().toString().endsWith("(1)")));
        // A changed token makes the recheck fail with a toast.
        a.token = "moved";
        recheck.performClick();
        assertTrue(waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast())));
        a.token = "t-player1";
        // With the token restored and step 0, the recheck logs in and closes the dialog.
        a.step = 0;
        recheck.performClick();
        assertTrue(told(2000));
        assertFalse(f.waitDialog.isShowing());
    }

    @Test
    public void unverifiedOrExpiredUserIsToldAndTheGameWaits() throws Exception {
        // With expireTime 1 the login leads to an AlertDialog while the game waits; 30 s on the
        // clock then tells it 2000.
        account("player1", 0, 0).expireTime = 1;
        login("player1", "123456");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertTrue(gameCalls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(told(2000));
        forgetSavedUsers();
        login("player2", "654321");
        // player2, as the data holds it, also gets a showing dialog, and the game still has heard
        // only once.
        assertTrue(waitFor(() -> "player2".equals(Util.getUserTO(app).getAccount())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, gameCalls.size());
    }
}
