/*
 * Keeps the avatar in step with the account text. On each edit of the watched field it asks
 * LoginFragment.findSavedUser for a saved user matching fragment.accountField, and shows that
 * user's avatar or, when there is no match, the default one. Only afterTextChanged does any work;
 * the other two callbacks are empty.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.R;

final class AccountTextWatcher implements TextWatcher {
    final LoginFragment fragment;

    AccountTextWatcher(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // After each edit, findSavedUser looks up a user for accountField. A match shows that user's
        // avatar; otherwise the default avatar is shown.
        UserTO user = LoginFragment.findSavedUser(fragment,
                fragment.accountField);
        // A found user's avatar URL is loaded with the default drawable as fallback, and the
        // method returns so the reset below is skipped.
        if (user != null) {
            ImageUtil.loadImage(fragment.context, fragment.avatarView,
                    user.getAvatarUrl(), R.drawable.default_avatar, false);
            return;
        }
        fragment.avatarView.setImageUrl("", null);
        fragment.avatarView.setDefaultImage(R.drawable.default_avatar);
    }
}
