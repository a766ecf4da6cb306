/*
 * Builds the URI of each server call from a base address read from the SDK's shared preferences.
 * Every public method goes through build, which appends one path segment and the non-null
 * parameters as query values. Login and register also pass through withCaptcha to attach a solved
 * captcha. Callers must handle a null result, which means no server is set.
 */
package com.dorrevik.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * The addresses of the SDK's server. Its base is the setting SERVER_KEY of the SDK's preferences;
 * without it there is no address (null).
 */
public final class ApiUris {
    public static final String SERVER_KEY = "server_url";

    private ApiUris() {
    }

    public static Uri getAnnouncementListUri(Context context, int pageSize, int page) {
        return build(context, "announcements", "page_size", pageSize, "page", page);
    }

    public static Uri getSystemMessageListUri(Context context, long userId, String token, int page, List<Integer> typeIds) {
        // The type ids are joined with commas, so [1, 113] becomes type_ids=1,113; an empty list
        // gives an empty value, which is still sent because it is not null.
        return build(context, "messages", "user_id", userId, "token", token, "page", page,
                "type_ids", TextUtils.join(",", typeIds));
    }

    public static Uri getMarkReadUri(Context context, String token, long type, long userId) {
        return build(context, "mark_read", "token", token, "type", type, "user_id", userId);
    }

    /** A login by password, or by token when the password is empty, with a code or a solved captcha. */
    public static Uri getLoginUri(Context context, String account, String password, String token, String code, GtSecondVerifyTO gt) {
        // Null arguments are left out of the query, so a login without a token or a captcha simply
        // lacks those keys; an empty string is still sent as an empty value.
        return withCaptcha(build(context, "login", "account", account, "password", password, "token", token, "code", code), gt);
    }

    public static Uri getRegisterUri(Context context, String account, String password, String code, GtSecondVerifyTO gt) {
        return withCaptcha(build(context, "register", "account", account, "password", password, "code", code), gt);
    }

    /** Asks whether a user that was told to wait (3052) may log in now. */
    public static Uri getWaitCheckUri(Context context, String token) {
        return build(context, "wait_check", "token", token);
    }

    public static Uri getPayUri(Context context, String payData) {
        return build(context, "pay", "data", payData);
    }

    /**
     * A null uri, from an unset server, passes through unchanged, and a null captcha adds nothing.
     */
    private static Uri withCaptcha(Uri uri, GtSecondVerifyTO gt) {
        if (uri == null || gt == null) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter("challenge", gt.getChallenge())
                .appendQueryParameter("validate", gt.getValidate()).build();
    }

    /**
     * params must alternate key and value and hold an even number of items; a null value drops its
     * pair, and numbers go through String.valueOf, so page 2 becomes page=2.
     */
    private static Uri build(Context context, String path, Object... params) {
        String server = Util.getFromSharedPreferences(SERVER_KEY, context, null);
        if (server == null) {
            return null;
        }
        // The path is added after any path the base already has, so a base ending in /api with
        // "login" gives /api/login.
        Uri.Builder builder = Uri.parse(server).buildUpon().appendPath(path);
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.appendQueryParameter((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        return builder.build();
    }
}
