/*
 * Keeps the SDK's state in one private preferences file: a current user and a list of remembered
 * users, both stored as JSON through GSON, plus typed reads of any other key. It also opens urls
 * and shows short toasts.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.data.to.UserTO;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** The SDK's preferences (settings, the current user, the saved users) and small UI helpers. */
public final class Util {
    /** Reads and writes the server's JSON, whose names are lower case with underscores. */
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private Util() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("dorrevik", Context.MODE_PRIVATE);
    }

    /**
     * Reads through getAll so a value of any stored type comes back; the cast is not checked, so
     * the caller must ask with the type that was stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFromSharedPreferences(String key, Context context, T defaultValue) {
        Object value = preferences(context).getAll().get(key);
        return value != null ? (T) value : defaultValue;
    }

    /** The user logged in last, or null. */
    public static UserTO getUserTO(Context context) {
        // Gson returns null for a null string, so with no saved user this gives null.
        return GSON.fromJson(preferences(context).getString("user", null), UserTO.class);
    }

    /** The users remembered on this device, the one logged in last at the end. */
    public static List<UserTO> getSavedUsers(Context context) {
        // Copied into an ArrayList because the fixed-size list of Arrays.asList cannot drop
        // entries, as saveUser needs; a missing key reads as an empty list.
        return new ArrayList<UserTO>(Arrays.asList(
                GSON.fromJson(preferences(context).getString("users", "[]"), UserTO[].class)));
    }

    /** Makes the user current and, when remembered, the last of the saved users. */
    public static void saveUser(Context context, UserTO user, boolean remember) {
        SharedPreferences.Editor editor = preferences(context).edit().putString("user", GSON.toJson(user));
        if (remember) {
            List<UserTO> users = getSavedUsers(context);
            // Drops every entry with the same account, so saving a after a saved [a, b] gives [b,
            // a] and never a duplicate.
            for (Iterator<UserTO> it = users.iterator(); it.hasNext();) {
                if (TextUtils.equals(it.next().getAccount(), user.getAccount())) {
                    it.remove();
                }
            }
            users.add(user);
            editor.putString("users", GSON.toJson(users));
        }
        // Both keys go into one asynchronous write.
        editor.apply();
    }

    public static void openWebView(Context context, String url, String title) {
        // FLAG_ACTIVITY_NEW_TASK lets the call work from a context that is not an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .putExtra(Intent.EXTRA_TITLE, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
