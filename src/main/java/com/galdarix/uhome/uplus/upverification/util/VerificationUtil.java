package com.galdarix.uhome.uplus.upverification.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.navigator.PageUri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helpers of the one-key login: traces of its steps, the pages to go to afterwards, and sizes.
 */
public class VerificationUtil {

    /**
     * The query attribute of the login page that names the page to open once signed in.
     */
    public static final String KEY_TARGET_URL = "targetUrl";

    /** The SDK's code for a login token the carrier did not give. */
    private static final int CODE_LOGIN_TOKEN_FAILED = 6001;

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Traces the event; an empty event id is not traced.
     */
    public static void upTrace(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            UpEventTrace.trace(eventId);
        }
    }

    public static void upTrace(String eventId, Object code, String message) {
        Map<String, String> variables = new HashMap<>();
        variables.put("code", String.valueOf(code));
        variables.put("message", String.valueOf(message));
        trace(eventId, variables);
    }

    public static void upTrace(String eventId, int code, String message, String operator, JSONObject operatorReturn) {
        Map<String, String> variables = new HashMap<>();
        variables.put("code", String.valueOf(code));
        variables.put("message", String.valueOf(message));
        variables.put("operator", String.valueOf(operator));
        variables.put("operatorReturn", String.valueOf(operatorReturn));
        trace(eventId, variables);
    }

    private static void trace(String eventId, Map<String, String> variables) {
        if (!TextUtils.isEmpty(eventId)) {
            UpEventTrace.trace(eventId, variables);
        }
    }

    /**
     * Whether the login page could not be shown at all, as against the carrier not giving a token.
     */
    public static boolean isPullOneKeyLoginPageFailed(int code) {
        return code != CODE_LOGIN_TOKEN_FAILED;
    }

    /**
     * The page the login page was asked to open once signed in, or "" when none; decoded when
     * the caller asks for it.
     */
    public static String getTargetUrlParam(PageUri pageUri, boolean decode) {
        if (pageUri == null) {
            return "";
        }
        String target = pageUri.getQueryAttribute(KEY_TARGET_URL);
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        return decode ? Uri.decode(target) : target;
    }

    /**
     * The given page with the target page of the login page carried over, so signing in there
     * still leads on to it.
     */
    public static String getNewUrl(PageUri pageUri, String url) {
        String target = getTargetUrlParam(pageUri, false);
        if (TextUtils.isEmpty(target)) {
            return url;
        }
        try {
            PageUri newUri = PageUri.create(url);
            newUri.addQueryAttribute(KEY_TARGET_URL, target);
            return newUri.toString();
        } catch (BadUrlException e) {
            return url;
        }
    }
}
