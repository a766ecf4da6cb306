/*
 * Handles the server reply to a request made for a known UserTO, and passes rememberUser through
 * to acceptLogin. It reads LoginFragment's fields directly and, while the fragment is attached,
 * always ends with hideProgress.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.R;

final class BaseResponseListener implements Response.Listener {
    final LoginFragment fragment;
    private final UserTO user;
    private final boolean rememberUser;

    BaseResponseListener(LoginFragment loginFragment, UserTO userto, boolean flag) {
        fragment = loginFragment;
        user = userto;
        rememberUser = flag;
    }

    @Override
    public final void onResponse(Object obj) {
        BaseTO baseTO = (BaseTO) obj;
        if (fragment.getActivity() != null) {
            // Code 2000 dismisses the wait dialog if it is showing, stores user as currentUser,
            // then calls acceptLogin. Code 3052 only refreshes a showing wait dialog; with no
            // dialog showing it does nothing here.
            if (baseTO != null && baseTO.getMsgCode() == 2000) {
                if (fragment.waitDialog != null && fragment.waitDialog.isShowing()) {
                    fragment.waitDialog.dismiss();
                }
                fragment.currentUser = user;
                LoginFragment.acceptLogin(fragment, user, rememberUser);
            } else if (baseTO == null || baseTO.getMsgCode() != 3052) {
                // Any other code, or a null reply, shows a centred short toast with the reply's
                // message, falling back to operation_failed when that message is empty or the
                // reply is null.
                String tips = baseTO != null ? baseTO.getMsg() : null;
                if (TextUtils.isEmpty(tips)) {
                    tips = fragment.context.getString(R.string.operation_failed);
                }
                Toast toast = Toast.makeText(fragment.context, tips, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (fragment.waitDialog != null && fragment.waitDialog.isShowing()) {
                fragment.waitDialog.refresh();
            }
            fragment.hideProgress();
        }
    }
}
