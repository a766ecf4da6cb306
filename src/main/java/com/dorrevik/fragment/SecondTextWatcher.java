/*
 * Updates the avatar after each edit. afterTextChanged looks up a saved user for
 * fragment.accountField and loads that user's avatar with the default drawable as fallback;
 * otherwise it resets the avatar URL and shows the default drawable. The other two callbacks are
 * empty.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.R;

final class SecondTextWatcher implements TextWatcher {
    final LoginFragment fragment;

    SecondTextWatcher(LoginFragment loginFragment) {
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
        UserTO user = LoginFragment.findSavedUser(fragment,
                fragment.accountField);
        // Returning here keeps the default-avatar reset from running for a match.
        if (user != null) {
            ImageUtil.loadImage(fragment.context, fragment.avatarView,
                    user.getAvatarUrl(), R.drawable.default_avatar, false);
            return;
        }
        fragment.avatarView.setImageUrl("", null);
        fragment.avatarView.setDefaultImage(R.drawable.default_avatar);
    }
}
