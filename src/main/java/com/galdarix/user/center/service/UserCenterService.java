/*
 * Sends each user-center call asynchronously through OkHttp and reports back through a
 * BaseCallHandler. Token methods build a form and go through token(), which adds the client
 * credentials and posts to the configured generic URL. Every other method goes through post,
 * postJson or get; these target the domain's /v1/ path and pick the Authorization header by their
 * asUser flag. All paths end in send(), which queues the call, reads the body, turns it into a
 * typed object, raw text or a BaseError, and posts handler.complete to the main looper. The shared
 * state is the static client, the Gson instance and the main-thread Handler, plus the config and
 * token-manager singletons.
 */
package com.galdarix.user.center.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.model.OpenAddressDto;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用户中心的网络请求。令牌类请求以表单提交到授权服务的/oauth/token（grant_type区分方式），
 * 其余请求提交到用户中心域名下与方法同名的路径（/v1/{方法名}），需要登录的请求带登录令牌的
 * Authorization头，其余带客户端令牌。应答2xx时按接口解析为令牌、用户信息、地址列表或JSON文本，
 * 否则解析为BaseError；结果在主线程交给handler。
 *
 * 系统属性upcloud.server设置时（本机替身服务器），请求的scheme、主机和端口改为它。
 */
public class UserCenterService {
    /**
     * The name of the system property that url() reads for every request; an empty value counts as
     * unset.
     */
    private static final String PROPERTY_LOCAL_SERVER = "upcloud.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private static final Gson GSON = new Gson();

    /**
     * A Handler on the main looper. deliver posts each completion through it, so callbacks can
     * touch UI directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * One client shared by all calls, so connections and dispatcher threads are reused. A connect
     * or read that takes longer than 15 seconds ends in onFailure, which reports a network_error.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private UserCenterService() {
    }

    // ---- 授权与令牌 ----

    /** 在浏览器中打开授权页面，授权后回跳到配置的redirect地址 */
    public static void authorize(Context context) {
        // Uses a new Intent, so the started activity carries only the action, data and new-task
        // flag set by the overload below.
        authorize(context, new Intent());
    }

    /**
     * Builds the authorization-code URL from the configured authorize address plus client_id,
     * response_type=code and redirect_uri, then starts whatever activity handles ACTION_VIEW for
     * it. The caller's intent keeps its extras, but its action and data are overwritten.
     */
    public static void authorize(Context context, Intent intent) {
        UserCenterConfig config = UserCenterConfig.getInstance();
        Uri uri = Uri.parse(config.getOauthorizeUrl()).buildUpon()
                .appendQueryParameter("client_id", config.getClientId())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", config.getRediredct_url())
                .build();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Required when context is not an Activity, such as an application context; without this
        // flag, startActivity from such a context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The client_credentials grant obtains a token for the app itself, with no user involved.
     */
    public static void clientAccessToken(BaseCallHandler handler) {
        token(form("grant_type", "client_credentials"), handler);
    }

    /**
     * Exchanges the code from authorize()'s redirect, sending the same configured redirect_uri
     * that authorize() put in the URL.
     */
    public static void clientAccessToken(String code, BaseCallHandler handler) {
        token(form("grant_type", "authorization_code", "code", code,
                "redirect_uri", UserCenterConfig.getInstance().getRediredct_url()), handler);
    }

    /**
     * The refresh_token grant. A null refreshToken is dropped by form(), so the request goes out
     * without that field.
     */
    public static void refreshAccessToken(String refreshToken, BaseCallHandler handler) {
        token(form("grant_type", "refresh_token", "refresh_token", refreshToken), handler);
    }

    /**
     * The token_exchange grant, sending the given token as subject_token.
     */
    public static void exchangeToken(String token, BaseCallHandler handler) {
        token(form("grant_type", "token_exchange", "subject_token", token), handler);
    }

    /**
     * Sends the configured app secret along with the code. If the config returns null for the
     * secret, form() leaves that key out.
     */
    public static void getWxAccessToken(String code, BaseCallHandler handler) {
        token(form("grant_type", "wechat", "code", code,
                "wx_app_secret", UserCenterConfig.getInstance().getWxAppSecret()), handler);
    }

    /**
     * The password grant. captchaToken and captchaAnswer may be null; form() then omits them, and
     * the request is sent without captcha fields.
     */
    public static void login(String username, String password, String captchaToken, String captchaAnswer, BaseCallHandler handler) {
        token(form("grant_type", "password", "username", username, "password", password,
                "captcha_token", captchaToken, "captcha_answer", captchaAnswer), handler);
    }

    public static void fastLogin(String phone, String verificationCode, BaseCallHandler handler) {
        token(form("grant_type", "sms_code", "phone", phone, "verification_code", verificationCode), handler);
    }

    /**
     * The social grant. Each null social_* value is dropped by form(), so only the fields the
     * caller has are sent.
     */
    public static void refreshSocialAccessToken(String refreshToken, String socialType, String socialOpenId,
                                                String socialAccessToken, String socialExtra, BaseCallHandler handler) {
        token(form("grant_type", "social", "refresh_token", refreshToken, "social_type", socialType,
                "social_open_id", socialOpenId, "social_access_token", socialAccessToken, "social_extra", socialExtra), handler);
    }

    // ---- 用户 ----

    public static void logout(Context context, BaseCallHandler handler) {
        // authorized() reads the Authorization header while this call builds the request. The
        // header therefore still carries the login token, even though the next line clears the
        // tokens before the server answers. The handler receives the server's answer later.
        post("logout", true, form(), null, handler);
        AccessTokenManager.getInstance().logout();
    }

    /**
     * The answer is parsed into the user-info model. A 2xx body that Gson cannot read becomes an
     * invalid_response failure.
     */
    public static void getUserInfo(BaseCallHandler handler) {
        get("getUserInfo", true, HaierStandardUserInfo.class, handler);
    }

    /**
     * Parsed exactly as in getUserInfo; only the path differs.
     */
    public static void getUUserInfo(BaseCallHandler handler) {
        get("getUUserInfo", true, HaierStandardUserInfo.class, handler);
    }

    public static void modifyUUserInfo(HaierStandardUserInfo info, BaseCallHandler handler) {
        // Sends the whole profile as JSON. Because result is null, the handler receives the raw
        // response text on success.
        postJson("modifyUUserInfo", true, info, null, handler);
    }

    /**
     * asUser is false, so this is sent with the client token and works before login.
     */
    public static void identifierAvailable(String identifier, BaseCallHandler handler) {
        post("identifierAvailable", false, form("identifier", identifier), null, handler);
    }

    /**
     * An empty form post; on success the handler gets the raw response text.
     */
    public static void captch(BaseCallHandler handler) {
        post("captch", false, form(), null, handler);
    }

    public static void smsCode(String phone, String captchaToken, String captchaAnswer, String scenario, BaseCallHandler handler) {
        post("smsCode", false, form("phone", phone, "captcha_token", captchaToken, "captcha_answer", captchaAnswer,
                "scenario", scenario), null, handler);
    }

    public static void signup(String phone, String verificationCode, String password, BaseCallHandler handler) {
        post("signup", false, form("phone", phone, "verification_code", verificationCode, "password", password), null, handler);
    }

    public static void changePassword(String oldPassword, String newPassword, BaseCallHandler handler) {
        post("changePassword", true, form("old_password", oldPassword, "new_password", newPassword), null, handler);
    }

    public static void findPassword(String smsAnswer, String newPassword, String phone, BaseCallHandler handler) {
        post("findPassword", false, form("sms_answer", smsAnswer, "new_password", newPassword, "phone", phone), null, handler);
    }

    public static void bindMobile(String password, String phone, String socialType, String socialOpenId,
                                  String socialAccessToken, String socialExtra, BaseCallHandler handler) {
        post("bindMobile", false, form("password", password, "phone", phone, "social_type", socialType,
                "social_open_id", socialOpenId, "social_access_token", socialAccessToken, "social_extra", socialExtra), null, handler);
    }

    public static void bindPhoneByMail(String mobile, String code, String email, BaseCallHandler handler) {
        post("bindPhoneByMail", true, form("mobile", mobile, "code", code, "email", email), null, handler);
    }

    /**
     * Width and height are sent as decimal text form fields.
     */
    public static void getQrcode(int width, int height, BaseCallHandler handler) {
        post("getQrcode", false, form("width", String.valueOf(width), "height", String.valueOf(height)), null, handler);
    }

    public static void qrLoginPoll(String token, BaseCallHandler handler) {
        // Unlike the other /v1/ calls, the answer is parsed as a token result, so the same handler
        // type as the token grants can consume it.
        post("qrLoginPoll", false, form("token", token), AccessTokenResultDO.class, handler);
    }

    /** 已登录用户确认扫到的二维码登录请求 */
    public static void confirmQrLogin(String code, BaseCallHandler handler) {
        post("confirmQrLogin", true, form("code", code), null, handler);
    }

    public static void uhomeCaptch(BaseCallHandler handler) {
        post("uhomeCaptch", false, form(), null, handler);
    }

    public static void queryPwdLimit(BaseCallHandler handler) {
        post("queryPwdLimit", true, form(), null, handler);
    }

    public static void uhomeSendSmsCode(String captchaToken, String captchaAnswer, String phoneNumber, BaseCallHandler handler) {
        post("uhomeSendSmsCode", false, form("captcha_token", captchaToken, "captcha_answer", captchaAnswer,
                "phone_number", phoneNumber), null, handler);
    }

    public static void uhomeModifyPwd(String password, String requirePassword, String phoneNumber, String verificationCode, BaseCallHandler handler) {
        post("uhomeModifyPwd", false, form("password", password, "require_password", requirePassword,
                "phone_number", phoneNumber, "verification_code", verificationCode), null, handler);
    }

    public static void lastUserLogs(String token, BaseCallHandler handler) {
        post("lastUserLogs", false, form("token", token), null, handler);
    }

    // ---- 地址 ----

    public static void createUserAddress(OpenAddressDto address, BaseCallHandler handler) {
        // On success, the stored address is parsed back into the address model rather than
        // delivered as raw text.
        postJson("createUserAddress", true, address, OpenAddressDto.class, handler);
    }

    public static void editUserAddress(OpenAddressDto address, BaseCallHandler handler) {
        postJson("editUserAddress", true, address, OpenAddressDto.class, handler);
    }

    public static void userAddress(BaseCallHandler handler) {
        // The answer's body as it came ({"data":[...]}): the address list page reads its data array.
        get("userAddress", true, null, handler);
    }

    /**
     * The id is appended to the path, so the request goes to /v1/userAddress/{id}.
     */
    public static void userAddress(long id, BaseCallHandler handler) {
        get("userAddress/" + id, true, OpenAddressDto.class, handler);
    }

    public static void deleteUserAddress(long id, BaseCallHandler handler) {
        // The id travels as a form field in a POST, not in the path as it does for the
        // single-address GET.
        post("deleteUserAddress", true, form("id", String.valueOf(id)), null, handler);
    }

    // ---- 请求 ----

    private static Map<String, String> form(String... keyValues) {
        // Pairs the arguments in order as key, value, key, value. A pair with a null value is
        // skipped, and a trailing key without a value is ignored because the loop needs both i and
        // i+1. For example, form("a","1","b",null,"c") gives {a=1}. LinkedHashMap keeps call
        // order; a repeated key keeps its first position but takes the later value.
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private static void token(Map<String, String> params, BaseCallHandler handler) {
        UserCenterConfig config = UserCenterConfig.getInstance();
        // The credentials are put after the grant-specific fields, so a caller key with the same
        // name would be overwritten.
        params.put("client_id", config.getClientId());
        params.put("client_secret", config.getClientSecret());
        // The second client id, app id and sign are added only when the config has that client id.
        // A null app id or sign among them is then dropped by formBody.
        if (config.getUhomeClientId() != null) {
            params.put("uhome_client_id", config.getUhomeClientId());
            params.put("uhome_app_id", config.getUhomeAppId());
            params.put("uhome_sign", config.getUhomeSign());
        }
        // Token requests bypass authorized(), so they carry no Authorization header. The
        // credentials travel in the form, and the answer is parsed as a token result.
        send(new Request.Builder().url(url(config.getGenericUrl())).post(formBody(params)), AccessTokenResultDO.class, handler);
    }

    private static void post(String path, boolean asUser, Map<String, String> params, Type result, BaseCallHandler handler) {
        // asUser chooses the login token over the client token for the header.
        send(authorized(api(path), asUser).post(formBody(params)), result, handler);
    }

    private static void postJson(String path, boolean asUser, Object body, Type result, BaseCallHandler handler) {
        // Gson serializes body with default settings, so null fields are left out of the JSON.
        send(authorized(api(path), asUser).post(RequestBody.create(GSON.toJson(body), JSON)), result, handler);
    }

    private static void get(String path, boolean asUser, Type result, BaseCallHandler handler) {
        // A GET has no body, so any parameters must already be part of path.
        send(authorized(api(path), asUser).get(), result, handler);
    }

    private static RequestBody formBody(Map<String, String> params) {
        // Needed because token() puts config values straight into the map, bypassing form()'s null
        // check. FormBody URL-encodes each key and value.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // a value the app does not have (e.g. the uhome ids before they are known) is left out, as form() does
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static String api(String path) {
        // Plain concatenation, and path is not encoded, so callers pass it ready to use. For
        // example, domain D and path userAddress/5 give D/v1/userAddress/5.
        return UserCenterConfig.getInstance().getDomain() + "/v1/" + path;
    }

    private static Request.Builder authorized(String url, boolean asUser) {
        // The header is omitted when the token manager has no authorization string; the request is
        // still sent, and the server decides.
        Request.Builder builder = new Request.Builder().url(url(url));
        String authorization = asUser ? AccessTokenManager.getInstance().LoginAuthorization()
                : AccessTokenManager.getInstance().ClientAuthorization();
        if (authorization != null) {
            builder.header("Authorization", authorization);
        }
        return builder;
    }

    private static HttpUrl url(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed or non-HTTP(S) URL. That
        // happens on the caller's thread before anything is queued, and the handler is not called.
        HttpUrl httpUrl = HttpUrl.get(url);
        // Read on every request, so setting or clearing the property takes effect on the next
        // call. Only the scheme, host and port are replaced, while path and query stay; a value
        // HttpUrl.parse rejects returns null and leaves the original URL unchanged.
        String local = System.getProperty(PROPERTY_LOCAL_SERVER);
        HttpUrl server = local == null || local.isEmpty() ? null : HttpUrl.parse(local);
        return server == null ? httpUrl
                : httpUrl.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    private static void send(Request.Builder request, Type result, BaseCallHandler handler) {
        // enqueue runs the call on OkHttp's dispatcher threads, and both callbacks run there,
        // which is why deliver switches to the main thread.
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connect errors, timeouts and cancellation arrive here; the exception message may
                // be null.
                deliver(handler, false, null, new BaseError("network_error", e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                // try-with-resources closes the response once the body is read, releasing the
                // connection. A missing body counts as empty text.
                try (Response closing = response) {
                    body = closing.body() == null ? "" : closing.body().string();
                }
                // For a non-2xx answer, the body is tried as a BaseError. An empty or non-JSON
                // body falls back to the HTTP status as code and the raw body as message; for
                // example, a 502 HTML page becomes error 502 with that page as message. A JSON
                // object without those keys yields a BaseError whose fields are null.
                if (!response.isSuccessful()) {
                    BaseError error = parse(body, BaseError.class);
                    deliver(handler, false, null, error != null ? error : new BaseError(String.valueOf(response.code()), body));
                    return;
                }
                // With no result type, the raw text is the data, even an empty body, so success is
                // true. With a type, an empty body makes Gson return null and malformed JSON is
                // caught in parse; both become an invalid_response error carrying the body.
                Object data = result == null ? body : parse(body, result);
                deliver(handler, data != null, data, data != null ? null : new BaseError("invalid_response", body));
            }
        });
    }

    private static <T> T parse(String body, Type type) {
        // Gson's runtime exceptions, such as JsonSyntaxException, become null, so send treats
        // unreadable JSON like a missing value.
        try {
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void deliver(BaseCallHandler handler, boolean success, Object data, BaseError error) {
        // With a null handler the request still runs, but nothing is posted.
        if (handler != null) {
            // complete runs later on the main thread, after this method has returned.
            MAIN.post(() -> handler.complete(success, data, error));
        }
    }
}
