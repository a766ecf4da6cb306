/*
 * Drives the login and registration forms and the follow-up steps that the server can ask for. A
 * login starts in startLogin, which matches the typed account against the saved users and fills
 * pendingUser. login then shows a spinner, posts the URI and arms a 15-second timeout on the
 * handler. Answers come back through listener objects that call the static helpers here:
 * acceptLogin on success, handleStep for a server step, and resendLogin or resendRegistration
 * after a code or a captcha. The static flags are shared by every instance in the process.
 */
package com.dorrevik.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrevik.CallbackListener;
import com.dorrevik.data.ApiUris;
import com.dorrevik.data.RequestState;
import com.dorrevik.data.request.ObjectRequest;
import com.dorrevik.data.request.RequestSender;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.WaitDialog;
import com.dorrevik.widget.verify.VerifyDialog;
import com.dorrevik.widget.vollyextend.CircleNetworkImageView;

import java.util.List;

/**
 * Login and registration. The last saved user logs in by itself when the screen opens; an accepted
 * user is told to the game and the screen closes.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The handler's message ids: MSG_REGISTER_RETRY resends the registration with no code and no
     * captcha, and MSG_LOGIN_TIMEOUT ends a login.
     */
    static final int MSG_REGISTER_RETRY = 100016;
    static final int MSG_LOGIN_TIMEOUT = 100025;
    /**
     * 15000 ms, that is 15 s, between sending a login and the timeout message.
     */
    static final long LOGIN_TIMEOUT_MS = 15000;

    /**
     * These are static, so they outlive the fragment and are shared by every instance; login sets
     * the first two, and the timeout clears loginInProgress.
     */
    static boolean loginInProgress;
    static boolean retryFlag;
    static int registerRetryCount;

    /** Stands in the password field for a saved user, who logs in by token. */
    final String defaultPassword = "********";
    EditText accountField;
    EditText passwordView;
    EditText accountInput;
    private EditText registerPasswordView;
    /**
     * The same EditText as accountField, assigned in onCreateView.
     */
    TextView userNameView;
    CircleNetworkImageView avatarView;
    View registerLayout;
    View loginLayout;
    private View loginButton;
    private View progressView;
    private View autoLoginProgressView;
    /**
     * 0 for the login form and 1 for registration; the timeout restores this mode after the
     * auto-login spinner has hidden both forms.
     */
    int loginMode;
    WaitDialog waitDialog;
    VerifyDialog verifyDialog;
    /**
     * currentUser is the user that acceptLogin last accepted; pendingUser is the one whose login
     * is under way or waiting on a server step.
     */
    UserTO currentUser;
    UserTO pendingUser;

    /**
     * Created with the looper of the thread that builds the fragment, which is the main thread, so
     * its messages and posted tasks run there and may touch views.
     */
    final Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_REGISTER_RETRY) {
                // Registers again from the form's current text, with an empty code and no captcha.
                register("", null);
            } else if (msg.what == MSG_LOGIN_TIMEOUT) {
                // A timed-out login clears the flag, hides both spinners, brings back the current
                // form and re-enables the button before the toast.
                loginInProgress = false;
                hideProgress();
                hideAutoLoginProgress();
                updateMode(loginMode);
                onLoginFinished();
                showError("登录超时，请重试");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_fragment, container, false);
        avatarView = root.findViewById(R.id.login_avatar);
        avatarView.setDefaultImage(R.drawable.default_avatar);
        progressView = root.findViewById(R.id.login_progress);
        autoLoginProgressView = root.findViewById(R.id.login_auto_progress);
        loginLayout = root.findViewById(R.id.login_layout);
        registerLayout = root.findViewById(R.id.register_layout);
        accountField = root.findViewById(R.id.login_account);
        userNameView = accountField;
        passwordView = root.findViewById(R.id.login_password);
        accountInput = root.findViewById(R.id.register_account);
        registerPasswordView = root.findViewById(R.id.register_password);
        loginButton = root.findViewById(R.id.login_button);
        accountField.addTextChangedListener(new AccountTextWatcher(this));
        passwordView.setOnEditorActionListener(new EditorActionListener(this));
        for (int id : new int[]{R.id.login_button, R.id.register_button, R.id.to_register, R.id.to_login}) {
            root.findViewById(id).setOnClickListener(this);
        }
        // When users are saved, the last one in the list fills the account field and logs in at
        // once with retry set, which hides both forms behind the auto-login spinner.
        List<UserTO> users = Util.getSavedUsers(context);
        if (!users.isEmpty()) {
            accountField.setText(users.get(users.size() - 1).getAccount());
            startLogin(this, true);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            startLogin(this, false);
        } else if (id == R.id.register_button) {
            // A fresh press zeroes registerRetryCount and sends with no code and no captcha.
            registerRetryCount = 0;
            register("", null);
        } else {
            // The remaining clicks are to_register, which gives mode 1, and to_login, which gives
            // mode 0.
            updateMode(id == R.id.to_register ? 1 : 0);
        }
    }

    /** Mode 0 shows the login form, 1 the registration form. */
    void updateMode(int mode) {
        loginMode = mode;
        loginLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        registerLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    void hideAutoLoginProgress() {
        autoLoginProgressView.setVisibility(View.GONE);
    }

    void showError(String error) {
        Util.showToast(context, error);
    }

    void showDialog(Dialog dialog, String tag) {
        // A dialog that is already showing is left as it is, so calling this twice does no harm.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    void showDialogWithCancel(Dialog dialog, String tag, DialogInterface.OnCancelListener cancel) {
        // The cancel listener is set before the dialog shows, so a cancel that comes at once still
        // reaches it.
        dialog.setOnCancelListener(cancel);
        showDialog(dialog, tag);
    }

    private void showNotice(String message, boolean cancelable, DialogInterface.OnClickListener onConfirm) {
        // onConfirm may be null, in which case OK only closes the notice; with cancelable false,
        // Back cannot close it.
        new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, onConfirm).show();
    }

    /** A login answered by LoginResponseWithRetryListener has been handled: the form can send again. */
    void onLoginFinished() {
        loginButton.setEnabled(true);
    }

    /** Both post-login checks passed. */
    void completeLogin() {
        // Reads currentUser, so it must run after acceptLogin.
        Util.showToast(context, "欢迎，" + currentUser.getUserName());
    }

    private <T> void send(android.net.Uri uri, Response.Listener listener, Response.ErrorListener errorListener, Class<T> type) {
        // A null uri, which comes when no server is set, sends nothing, so neither listener is
        // ever called.
        if (uri != null) {
            RequestSender.send(context, new ObjectRequest<T>(Request.Method.POST, uri.toString(), listener, errorListener, null, type));
        }
    }

    /** Sends the pending user's login; a retry is the automatic one. */
    private void login(boolean retry, String code, GtSecondVerifyTO gt) {
        // The flags are set and the button disabled before sending, so a second tap cannot start
        // another login meanwhile.
        loginInProgress = true;
        retryFlag = retry;
        loginButton.setEnabled(false);
        // The automatic login hides both forms and shows the auto spinner; a typed login keeps the
        // form and shows the small spinner.
        if (retry) {
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.GONE);
            autoLoginProgressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.VISIBLE);
        }
        // The listener is given the password that goes out with this very request.
        String password = pendingUser.getPassword();
        send(ApiUris.getLoginUri(context, pendingUser.getAccount(), password, pendingUser.getToken(), code, gt),
                new LoginResponseWithRetryListener(this, retry, password), null, UserTO.class);
        // After 15 s, the handler's MSG_LOGIN_TIMEOUT branch resets the form and shows a timeout
        // toast.
        handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, LOGIN_TIMEOUT_MS);
    }

    /** Logs the account in, answered by LoginResponseListener, carrying the pending user's token. */
    void loginAccount(String account, String password, String code, GtSecondVerifyTO gt) {
        // pendingUser must be set, since its token goes with the request; the button and the
        // static flags are left as they are.
        progressView.setVisibility(View.VISIBLE);
        send(ApiUris.getLoginUri(context, account, password, pendingUser.getToken(), code, gt),
                new LoginResponseListener(this, account, password), null, UserTO.class);
    }

    private void register(String code, GtSecondVerifyTO gt) {
        // While a registration is on its way, a second tap or a retry message does nothing, until
        // onRegisterFinished clears the flag.
        if (RequestState.requesting) {
            return;
        }
        RequestState.requesting = true;
        progressView.setVisibility(View.VISIBLE);
        // The form's text is read each time, so a retry sends whatever the fields hold then.
        send(ApiUris.getRegisterUri(context, accountInput.getText().toString(),
                registerPasswordView.getText().toString(), code, gt),
                new UserLoginResponseListener(this), new RegisterErrorListener(this), UserTO.class);
    }

    /** The saved user whose account is the field's text, or null. */
    static UserTO findSavedUser(LoginFragment f, EditText field) {
        // The match is exact and case-sensitive; if two saved users share an account, the first
        // one in the list wins.
        String account = field.getText().toString();
        for (UserTO user : Util.getSavedUsers(f.context)) {
            if (account.equals(user.getAccount())) {
                return user;
            }
        }
        return null;
    }

    /** Starts a login: of the form, or of the last saved user when retry. */
    static void startLogin(LoginFragment f, boolean retry) {
        // A known account reuses the saved user, token included; an unknown one gets a fresh
        // UserTO with only the account, so no token is sent.
        UserTO user = findSavedUser(f, f.accountField);
        if (user == null) {
            user = new UserTO();
            user.setAccount(f.accountField.getText().toString());
        }
        String password = f.passwordView.getText().toString();
        // The mask stands for a saved user's password, so it becomes an empty password and the
        // login goes by token; a password the user typed is sent as it is.
        user.setPassword(password.equals(f.defaultPassword) ? "" : password);
        f.pendingUser = user;
        f.login(retry, "", null);
    }

    /** Sends the pending login again with a code or a solved captcha. */
    static void resendLogin(LoginFragment f, boolean retry, String code, GtSecondVerifyTO gt) {
        f.login(retry, code, gt);
    }

    /** Sends the registration again with a code or a solved captcha. */
    static void resendRegistration(LoginFragment f, String code, GtSecondVerifyTO gt) {
        f.register(code, gt);
    }

    /** A registration request has ended: the form can send again. */
    static void onRegisterFinished(LoginFragment f) {
        RequestState.requesting = false;
    }

    /** An accepted login: the user becomes current, is saved when remembered, and is checked. */
    static void acceptLogin(LoginFragment f, UserTO user, boolean remember) {
        f.currentUser = user;
        // The user is saved before the checks, since the checks run later from the posted task.
        Util.saveUser(f.context, user, remember);
        // The task goes to the handler's queue instead of running here.
        f.handler.post(new DelayedLoginTask(f, user));
    }

    /** The user's identity is not verified: a notice, and the game waits. */
    static boolean isInvalid(LoginFragment f, UserTO user) {
        // Any idState other than 1 counts as verified, and the check passes.
        if (user.getIdState() != 1) {
            return false;
        }
        f.showNotice("您的身份信息尚未验证，请尽快完成实名认证。", true, null);
        return true;
    }

    /** The user's play time has ended: a notice, and the game waits. */
    static boolean isExpired(LoginFragment f, UserTO user) {
        // The check passes when expireTime is 0 or still in the future: with the clock at 1000 ms,
        // 1500 passes, while 1000 or 900 fails.
        if (user.getExpireTime() == 0 || user.getExpireTime() > System.currentTimeMillis()) {
            return false;
        }
        f.showNotice("您今日的游戏时间已用完。", true, null);
        return true;
    }

    /**
     * The server asks a step of the user: 3048 and 3049 (modes 0, 1) show its message, whose
     * confirmation logs the user in again; 3052 (mode 2) shows the wait dialog.
     */
    static void handleStep(final LoginFragment f, final UserTO user, String password, int mode, boolean cancelable) {
        // pendingUser becomes the server's user, carrying the password that was sent, so a later
        // confirmStep reuses both the account and the password.
        user.setPassword(password);
        f.pendingUser = user;
        // Mode 2 ends after the wait dialog: its button asks the server with the user's token, and
        // BaseResponseListener handles the answer.
        if (mode == 2) {
            f.waitDialog = new WaitDialog(f.getActivity(), user.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    f.send(ApiUris.getWaitCheckUri(f.context, user.getToken()),
                            new BaseResponseListener(f, user, true), null, BaseTO.class);
                }
            });
            f.showDialog(f.waitDialog, WaitDialog.class.getName());
            return;
        }
        // The OK button forwards its which value and the user to FragmentCallbackListener.
        final CallbackListener onConfirm = new FragmentCallbackListener(f);
        f.showNotice(user.getMsg(), cancelable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm.callback(which, user);
            }
        });
    }

    /** The step is confirmed: the pending user logs in again. */
    static void confirmStep(LoginFragment f) {
        // Sends the pending account and password with no code and no captcha through loginAccount,
        // so the answer goes to LoginResponseListener.
        f.loginAccount(f.pendingUser.getAccount(), f.pendingUser.getPassword(), "", null);
    }
}
