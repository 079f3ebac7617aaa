/*
 * Account and device client that checks arguments, builds signed JSON HTTP requests and hands them
 * to the shared uRequestFactory. Each request gets a listener that turns the raw response into the
 * type its caller expects. Session state lives in instance fields of one shared object, so some
 * flows need calls in order. applyActivationCode must come before registerAndLogin,
 * applyBindMobileCode before bindMobile, and setAccessToken before the token-guarded calls.
 * buildRequest signs with MD5 and buildRequestWithType with SHA-256, which also covers the URL
 * path. Both read app id, key, version and client id from SDKRuntime and fill any that are
 * missing.
 */
package com.galdarix.uhome.account.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.json.TypeReference;
import com.galdarix.library.sumhttp.bean.dto.BindResultDTO;
import com.galdarix.library.sumhttp.response.TypedResponse;
import com.galdarix.uhome.account.api.Const;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.HttpRequestType;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uRequestFactory;
import com.galdarix.uhome.account.model.ReqModel;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.account.model.RespModel;
import com.galdarix.uhome.account.model.uacmodel.UacDevice;
import com.galdarix.uhome.account.model.uacmodel.UacUserBase;
import com.galdarix.uhome.account.model.uwsmodel.DeviceBaseInfo;
import com.galdarix.uhome.account.service.AccountService;
import com.galdarix.uhome.account.util.AccountValidator;
import com.galdarix.uhome.account.util.CommonUtil;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceImpl;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Only reachable through getInstance; the private constructor keeps a single object, whose fields
 * carry the token, open id and pending mobiles from one call to the next.
 */
public class AccountManager implements AccountService {

  private AccountManager() {
  }

  /**
   * The JVM initializes SingletonHolder once, on first access, so INSTANCE is created lazily and
   * exactly once without explicit locking.
   */
  public static AccountManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static AccountManager INSTANCE = new AccountManager();
  }

  /**
   * JSON field names for request bodies; accessTokenKey is also the header name read by
   * isHeaderTokenMissing and written by sendCustomRequest.
   */
  private static final String loginIdKey = "loginId";
  private static final String nameKey = "name";
  private static final String mobileKey = "mobile";
  private static final String emailKey = "email";
  private static final String deviceTokenKey = "deviceToken";
  private static final String passwordKey = "password";
  /**
   * Used as the default for null device filters, as the retCode and usual retInfo of local
   * failures, as the attribute key of trace nodes and as the body key of verification codes.
   */
  private static final String emptyString = "";
  private static final String deviceIdKey = "deviceId";
  private static final String dataKey = "data";
  private static final String mainTypeKey = "mainType";
  private static final String typeIdKey = "typeId";
  private static final String captchaKey = "captcha";
  private static final String accessTokenKey = "accessToken";

  /**
   * Written only by LoginResponseListener through setOpenId after a successful v2 login; logout
   * does not clear it.
   */
  private String openId;
  /**
   * Set by applyActivationCode, read by registerAndLogin and reset to empty by logout.
   */
  private String pendingMobile;
  /**
   * Written only through setAccessToken; copied into the accessToken header when headers are built
   * and snapshotted by the tracing listeners when they are constructed.
   */
  private String accessToken;
  /**
   * Set by applyBindMobileCode, read by bindMobile and reset to empty by logout.
   */
  private String pendingBindMobile;

  // 登录AES KEY和加密向量
  private static final byte[] aesKey = emptyString.getBytes();
  /**
   * Passed with aesKey to Encrypt.aes only in the captcha login overload, and only when the SDK
   * area is 2.
   */
  private static final byte[] aesIv = emptyString.getBytes();

  // 注册AES KEY和加密向量
  private static final byte[] registerAesKey = emptyString.getBytes();
  /**
   * Used with registerAesKey only by register, to encrypt the already hashed password.
   */
  private static final byte[] registerAesIv = emptyString.getBytes();


  /**
   * Rejects an empty id or password with an empty failure message, then sends an MD5-signed POST
   * whose LoginResponseListener records the open id and passes it to the callback.
   */
  @Override
  public void login(Context context, String loginId, String password,
      IAccountListener callback) {
    // 参数校验
    if (AccountValidator.isEmpty(loginId)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(password)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // getBaseUrl re-reads the DEVELOPER_URL metadata on every call, so the base can differ between
    // apps without any code change.
    String url = getBaseUrl(context) + "/openapi/v2/user/login";
    Map<String, Object> args = new HashMap<>();
    args.put(loginIdKey, loginId);
    // 设备token传空
    args.put(deviceTokenKey, emptyString);
    args.put(passwordKey, password);

    // The password goes into the body as given; only the captcha overload of login hashes or
    // encrypts it.
    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance().sendRequest(request, new LoginResponseListener(callback));
  }

  /**
   * Sends the activation SMS request and stores the mobile that registerAndLogin later submits.
   */
  @Override
  public void applyActivationCode(Context context, String mobile,
      IAccountListener callback) {

    // Returns before pendingMobile is touched, so an invalid number leaves any earlier pending
    // mobile in place.
    if (!AccountValidator.isValidMobile(mobile)) {
      notifyFailure(callback, "\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7");
      return;
    }

    // 手机号保存在内存中，注册并登录时使用
    pendingMobile = mobile;

    // pendingMobile is already stored at this point, so it stays set even if this request later
    // fails.
    String url = getBaseUrl(context) + "/openapi/v2/user/applyActivationCode";
    Map<String, Object> args = new HashMap<>();
    args.put(mobileKey, mobile);

    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new CommonResponseListener(request, callback));
  }

  /**
   * Completes the flow begun by applyActivationCode; the mobile comes from pendingMobile and is
   * not a parameter.
   */
  @Override
  public void registerAndLogin(Context context, String password, String code,
      IAccountListener callback) {

    // Without a prior applyActivationCode, or after logout cleared it, this fails at once with an
    // empty message.
    if (AccountValidator.isEmpty(pendingMobile)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(code)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // Uses isValidPasswordLength, while register and the captcha login use isValidPassword.
    if (!AccountValidator.isValidPasswordLength(password)) {
      notifyFailure(callback, "\u5bc6\u7801\u957f\u5ea6\u4e3a6~20\u4f4d");
      return;
    }

    String url = getBaseUrl(context) + "/openapi/v2/user/registerAndlogin";
    Map<String, Object> args = new HashMap<>();
    args.put(mobileKey, pendingMobile);
    args.put(passwordKey, password);
    // The verification code is sent under the emptyString key, the same way bindMobile sends its
    // code.
    args.put(emptyString, code);

    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance().sendRequest(request, new LoginResponseListener(callback));
  }

  /**
   * Registers through the uam security endpoint with a SHA-256-signed POST;
   * RegisterResponseListener returns the parsed RespModel.
   */
  @Override
  public void register(Context context, String loginId, String password,
      String smsVcode, IAccountListener callback) {

    if (!AccountValidator.isValidLoginId(loginId)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (!AccountValidator.isValidPassword(password)) {
      notifyFailure(callback, "\u5bc6\u7801\u957f\u5ea6\u4e3a6~20\u4f4d");
      return;
    }

    String url = getBaseUrl(context) + "/uam/v1/security/register";

    // The SHA-256 result string is turned into UTF-8 bytes, and those bytes, not the raw password,
    // are what AES encrypts.
    String encryptPassword = Encrypt.sha256(password);
    // 注册密码在SHA-256之后再用AES加密
    encryptPassword = Encrypt
        .aes(registerAesKey, encryptPassword.getBytes(Charset.forName("utf-8")),
           registerAesIv);

    Map<String, Object> args = new HashMap<>();
    args.put(loginIdKey, loginId);
    args.put(passwordKey, encryptPassword);
    args.put(captchaKey, smsVcode);

    // buildPostRequest signs with SHA-256 over the URL path as well as the body, unlike the
    // buildRequest path used by the v2 calls.
    ReqModel request = buildPostRequest(context, args, url);
    uRequestFactory.getSingleInstance().sendRequest(request, new RegisterResponseListener(callback));
  }

  /**
   * Fails at once when no token is set; otherwise clears the pending mobiles, sends the logout
   * request and then clears the token.
   */
  @Override
  public void logout(Context context, IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // Any half-finished registration or mobile binding has to start again from its code request
    // after logout.
    pendingMobile = emptyString;
    pendingBindMobile = emptyString;

    String url = getBaseUrl(context) + "/openapi/v2/user/logout";

    // The request and its listener are created while the old token is still set, so the
    // accessToken header and trace snapshot carry it; the token is cleared right after sendRequest
    // returns, without waiting for the server reply.
    ReqModel request = buildRequest(context, new HashMap<String, Object>(), url);
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new CommonResponseListener(request, callback));
    // 清空accessToken
    setAccessToken(emptyString);
  }

  /**
   * Builds the base for device-service URLs: a configured domain without https gets that prefix,
   * and a null or empty domain falls back to the built-in default.
   */
  private String getUwsDomain2() {
    // 域名未带协议名时补全https
    String uwsDomain = SDKRuntime.getInstance().getUwsDomain();
    // The check is contains, not startsWith, so any domain that already holds the text https
    // anywhere is used unchanged.
    if (!TextUtils.isEmpty(uwsDomain) && !uwsDomain.contains("https")) {
      uwsDomain = "https://" + uwsDomain;
    }
    // A non-empty domain has already been prefixed above, so only the empty case reaches the
    // default here.
    return TextUtils.isEmpty(uwsDomain) ? "https://uws.example" : uwsDomain;
  }

  /**
   * Queries one device's base data; GetDeviceBaseInfoListener extracts the deviceBaseInfo object
   * or reports a failure with code -40002.
   */
  @Override
  public void getDeviceBaseInfo(Context context, String deviceId,
      IAccountListener<DeviceBaseInfo> callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // Because this URL starts with getUwsDomain2, buildHeadersSha256 puts the app client id, not
    // the client id, into the clientId header.
    String url = getUwsDomain2() + "/stdudse/v1/protected/getBaseInfo";

    Map<String, Object> args = new HashMap<>();
    args.put(deviceIdKey, deviceId);

    ReqModel request = buildPostRequest(context, args, url);
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new GetDeviceBaseInfoListener(callback));
  }

  /**
   * Requires a token, then sends it both in the header and as accessToken in the body; the
   * listener returns only the user base part.
   */
  @Override
  public void getUserBaseInfo(Context context, IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // Going through buildRequest means MD5 signing with no URL path, and a POST.
    String url = getBaseUrl(context) + "/openapi/v2/user/getBase";

    Map<String, Object> args = new HashMap<>();
    args.put(accessTokenKey, accessToken);

    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance().sendRequest(request, new GetUserBaseInfoListener(callback));
  }

  /**
   * Makes no request: returns the fixed password page address only when a token is set, and the
   * empty string otherwise.
   */
  @Override
  public String modifyPassword(Context context) {
    if (AccountValidator.isEmpty(accessToken)) {
      return emptyString;
    }

    return "https://user.example/safesetup.shtml";
  }

  /**
   * Checks token, email and mobile in that order, so the first failing check decides which message
   * the callback gets.
   */
  @Override
  public void applyBindMobileCode(Context context, String email, String mobile,
      IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (!AccountValidator.isValidEmail(email)) {
      notifyFailure(callback, "\u586b\u5199\u6b63\u786e\u7684\u90ae\u7bb1");
      return;
    }

    if (!AccountValidator.isValidMobile(mobile)) {
      notifyFailure(callback, "\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7");
      return;
    }

    // 手机号保存在内存中，做手机验证码绑定时校验
    pendingBindMobile = mobile;

    // pendingBindMobile is stored before sending, so bindMobile can proceed even if this request's
    // reply is a failure.
    String url = getBaseUrl(context) + "/openapi/v2/user/sendBindMobileCode";

    Map<String, Object> args = new HashMap<>();
    args.put(emailKey, email);
    args.put(mobileKey, mobile);

    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new CommonResponseListener(request, callback));
  }

  /**
   * Completes the binding begun by applyBindMobileCode, sending the remembered mobile with the
   * entered code.
   */
  @Override
  public void bindMobile(Context context, String code,
      IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // This is the only check here with its own message; it fires when applyBindMobileCode was
    // never called or logout has cleared the mobile.
    if (AccountValidator.isEmpty(pendingBindMobile)) {
      notifyFailure(callback, "\u8bf7\u5148\u7533\u8bf7\u7ed1\u5b9a\u624b\u673a\u7684\u9a8c\u8bc1\u7801");
      return;
    }

    if (AccountValidator.isEmpty(code)) {
      notifyFailure(callback, emptyString);
      return;
    }

    String url = getBaseUrl(context) + "/openapi/v2/user/bindMobile";

    Map<String, Object> args = new HashMap<>();
    args.put(mobileKey, pendingBindMobile);
    // 验证码的key是空字符串""
    args.put(emptyString, code);

    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new CommonResponseListener(request, callback));
  }

  /**
   * Null filters become empty strings so both keys are always present in the body; a non-null
   * value is sent unchanged.
   */
  @Override
  public void getDeviceList(Context context, String mainType, String typeId,
      IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // 设备大类和设备品类 默认为空字符串
    if (null == mainType) {
      mainType = emptyString;
    }
    if (null == typeId) {
      typeId = emptyString;
    }

    // The v2 device list is MD5-signed and returned by GetDeviceListListener as a UacDevice array.
    String url = getBaseUrl(context) + "/openapi/v2/device/queryList";

    Map<String, Object> args = new HashMap<>();
    args.put(mainTypeKey, mainType);
    args.put(typeIdKey, typeId);

    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance().sendRequest(request, new GetDeviceListListener(callback));
  }

  /**
   * Rejects an empty token, device id or new name before sending; the reply is reduced to its code
   * and info by CommonResponseListener.
   */
  @Override
  public void updateNickname(Context context, String deviceId, String newName,
      IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(deviceId)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(newName)) {
      notifyFailure(callback, emptyString);
      return;
    }

    String url = getBaseUrl(context) + "/openapi/v2/device/updateNickname";

    Map<String, Object> args = new HashMap<>();
    args.put(deviceIdKey, deviceId);
    args.put(nameKey, newName);

    ReqModel request = buildRequest(context, args, url);
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new CommonResponseListener(request, callback));
  }

  /**
   * Binds a device and records trace nodes at three points: on entry, before the HTTP call and,
   * through BindDeviceListener, on the server reply.
   */
  @Override
  public void bindDevice(Context context, final String deviceId,
      String requestId, String encryptData,
      IAccountListener<BindResultDTO> callback) {
    String url = getUwsDomain2() + "/uds/v1/protected/bindDevice";

    // The node name is the last path segment, here bindDevice, because substring starts just after
    // the final slash.
    TraceNode node = TraceNode.createNode(url.substring(url.lastIndexOf('/') + 1), "local", TraceNodeType.SR, null);
    node.add(emptyString, SDKRuntime.getInstance().getAppId());
    node.add(emptyString, getAccessToken());
    node.add(emptyString, deviceId);
    JSONObject json = new JSONObject();
    json.put("clientid", SDKRuntime.getInstance().getClientId());
    // The client id is sent as a one-field JSON string under the clientid key.
    node.add(emptyString, json.toJSONString());
    // Nodes are added only when a trace named bind is active; otherwise they are built and
    // dropped.
    TraceImpl impl = TraceService.getInstance().getTraceImpl("bind");
    if (impl != null) {
      impl.addTraceNode(node, TraceNodeSystem.USDK);

    }

    // These checks run after the entry trace node, so a rejected call still leaves that node in an
    // active bind trace.
    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(deviceId)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(encryptData)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // encryptData is passed through as the data field without change.
    Map<String, Object> args = new HashMap<>();
    args.put(deviceIdKey, deviceId);
    args.put(dataKey, encryptData);

    ReqModel request = buildPostRequest(context, args, url);
    // The client-send node records app id, device id and token; traceResponse later adds a
    // matching client-receive node with the return code.
    TraceNode serverCall = TraceNode.createCSNode(url, "http");
    serverCall.add(emptyString, SDKRuntime.getInstance().getAppId());
    serverCall.add(emptyString, deviceId);
    serverCall.add(emptyString, getAccessToken());
    TraceImpl impl1 = TraceService.getInstance().getTraceImpl("bind");
    if (impl1 != null) {
      impl1.addTraceNode(serverCall, TraceNodeSystem.USDK);
    }
    // The listener gets the request and device id so that traceResponse can recognise the bind URL
    // and label its nodes.
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new BindDeviceListener(request, deviceId, callback));
  }

  /**
   * Unbinds by placing the device id in the URL path, with an empty body.
   */
  @Override
  public void unbindDevice(Context context, String deviceId,
      IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(deviceId)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // 替换字符串中的设备ID
    String url = getUwsDomain2() + "/uds/v1/protected/{deviceId}/unbindDevice".replace("{deviceId}", deviceId);

    // With an empty map, buildRequestWithType sends an empty body instead of {}, so the signature
    // covers only the path, app id, key and timestamp.
    ReqModel request = buildPostRequest(context, new HashMap<String, Object>(), url);
    uRequestFactory.getSingleInstance()
        .sendRequest(request, new CommonResponseListener(request, callback));
  }

  /**
   * Sends a caller-supplied body to a path under the account base URL and returns the raw response
   * string unparsed.
   */
  @Override
  public void sendCustomRequest(Context context, String relativePath,
      Map<String, Object> request, IAccountListener callback) {

    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(relativePath)) {
      notifyFailure(callback, emptyString);
      return;
    }

    // The path is appended with no separator, so base plus /x yields base/x, while x alone is
    // joined straight onto the port.
    String url = getBaseUrl(context) + relativePath;

    ReqModel reqModel = buildRequest(context, request, url);
    uRequestFactory.getSingleInstance()
        .sendRequest(reqModel, new CustomResponseListener(callback));
  }

  /**
   * Treats a null header map or an empty or missing accessToken entry as missing; only the null
   * case is logged.
   */
  private boolean isHeaderTokenMissing(Map<String, String> headers) {
    if (headers == null) {
      uSDKLogger.w("sendCustomRequest headers is  null");
      return true;
    }

    return TextUtils.isEmpty(headers.get(accessTokenKey));
  }

  /**
   * Sends a fully described request whose token may come from the reqInfo, the session or the
   * caller's headers.
   */
  @Override
  public void sendCustomRequest(Context context, CustomReqInfo reqInfo,
      IAccountListener callback) {
    if (reqInfo == null) {
      uSDKLogger.w("sendCustomRequest reqInfo null");
      notifyFailure(callback, emptyString);
      return;
    }

    Map<String, String> headers = reqInfo.getHeaders();
    // Fails only when all three token sources are empty; one of them is enough to continue.
    if (AccountValidator.isEmpty(reqInfo.getToken())
        && AccountValidator.isEmpty(accessToken)
        && isHeaderTokenMissing(headers)) {
      uSDKLogger.w("sendCustomRequest reqInfo token && accessToken && headerToken is empty ");
      notifyFailure(callback, emptyString);
      return;
    }

    if (AccountValidator.isEmpty(reqInfo.getUrl())) {
      uSDKLogger.w("sendCustomRequest reqInfo url is empty");
      notifyFailure(callback, emptyString);
      return;
    }

    ReqModel reqModel;
    String type;
    // Any request type other than GET or DELETE, null included, becomes POST.
    if (reqInfo.getRequestType() == HttpRequestType.GET) {
      type = "GET";
    } else if (reqInfo.getRequestType() == HttpRequestType.DELETE) {
      type = "DELETE";
    } else {
      type = "POST";
    }
    // The non-UWS branch uses buildRequest, which is MD5-signed and always POST; the UWS branch is
    // SHA-256-signed with the chosen method.
    if (reqInfo.isNotUwsType()) {
      reqModel = buildRequest(context, reqInfo.getBody(), reqInfo.getUrl());
    } else {
      reqModel = buildRequestWithType(context, reqInfo.getBody(), reqInfo.getUrl(), type);
    }

    // Caller headers are applied over the generated ones and replace them by name; empty values
    // are skipped so they cannot blank out generated headers.
    if (headers != null) {
      for (String key : headers.keySet()) {
        String value = headers.get(key);
        if (TextUtils.isEmpty(value)) {
          continue;
        }
        reqModel.getHeaders().put(key, value);
      }
    }
    // Written after the header loop, so an explicit reqInfo token wins over both a header-map
    // token and the session token.
    if (!TextUtils.isEmpty(reqInfo.getToken())) {
      reqModel.getHeaders().put(accessTokenKey, reqInfo.getToken());
    }

    // These three replace the generated apiVersion, timestamp and sign, including the signature
    // computed by the builder.
    if (StringUtil.isNotBlank(reqInfo.getApiVersion())) {
      reqModel.getHeaders().put("apiVersion", reqInfo.getApiVersion());
    }
    if (StringUtil.isNotBlank(reqInfo.getTimestamp())) {
      reqModel.getHeaders().put("timestamp", reqInfo.getTimestamp());
    }
    if (StringUtil.isNotBlank(reqInfo.getSign())) {
      reqModel.getHeaders().put("sign", reqInfo.getSign());
    }

    // Timeout and the not-fix-result flag are copied straight from reqInfo to the request model.
    reqModel.setTimeout(reqInfo.getTimeout());
    reqModel.setNotFixResult(reqInfo.isNotFixResult());

    uRequestFactory.getSingleInstance()
        .sendRequest(reqModel, new CustomRequestListener(reqInfo, callback));
  }
  /**
   * Sends a ReqModel built by the caller as is: no token check, no headers and no signing are
   * added, and only an empty URL is rejected.
   */
  @Override
  public void sendCustomRequestBody(Context context, ReqModel reqModel, IAccountListener<String> callback) {
    if (AccountValidator.isEmpty(reqModel.getUrl())) {
      notifyFailure(callback, emptyString);
      return;
    }
    uRequestFactory.getSingleInstance()
            .sendRequest(reqModel, new CustomRequestListener(reqModel, callback));

  }
  /**
   * Logs in through the uam security endpoint with a captcha; IntlLoginResponseListener returns
   * the parsed RespModel and records no open id or token.
   */
  @Override
  public void login(Context context, String loginId, String password,
                    String smsVcode, IAccountListener callback) {

    // 参数校验

    if (!AccountValidator.isValidLoginId(loginId)) {
      notifyFailure(callback, emptyString);
      return;
    }

    if (!AccountValidator.isValidPassword(password)) {
      notifyFailure(callback, "\u5bc6\u7801\u957f\u5ea6\u4e3a6~20\u4f4d");
      return;
    }

    String url = getBaseUrl(context) + "/uam/v1/security/login";



    String encryptPassword;
    // 区域为2时密码用AES加密，否则用SHA-256
    if (SDKRuntime.getInstance().getArea() == 2) {
      encryptPassword = Encrypt
          .aes(aesKey, password.getBytes(Charset.forName("utf-8")),
              aesIv);
    } else {
      encryptPassword = Encrypt.sha256(password);
    }

    Map<String, Object> args = new HashMap<>();
    args.put(loginIdKey, loginId);
    args.put(passwordKey, encryptPassword);
    args.put(captchaKey, smsVcode);

    // A SHA-256-signed POST; the login id goes into the listener only so it can be logged when the
    // callback is null.
    ReqModel request = buildPostRequest(context, args, url);
    uRequestFactory.getSingleInstance().sendRequest(request, new IntlLoginResponseListener(loginId, callback));

  }

  /**
   * Requests a captcha image through sendRequestPic, whose bytes CaptchaResponseListener decodes
   * into a Bitmap.
   */
  @Override
  public void captcha(Context context, IAccountListener callback) {
    String url = getBaseUrl(context) + "/uam/v1/security/captcha";

    ReqModel request = buildPostRequest(context, new HashMap<String, Object>(),url);
    uRequestFactory.getSingleInstance().sendRequestPic(request, new CaptchaResponseListener(callback));
  }

  /**
   * Queries the device-service device list; the request is signed as a POST with an empty body and
   * then switched to GET.
   */
  @Override
  public void getDeviceList(Context context, IAccountListener callback) {
    if (AccountValidator.isEmpty(accessToken)) {
      notifyFailure(callback, emptyString);
      return;
    }

    String url = getBaseUrl(context) + "/uds/v1/protected/deviceinfos";

    ReqModel request = buildPostRequest(context, new HashMap<String, Object>(),url);
    // buildSignSource does not include the method, so changing the type after signing leaves the
    // sign header valid for the same path and body.
    request.setRequestType("GET");
    uRequestFactory.getSingleInstance().sendRequest(request, new DeviceInfoListener(callback));
  }
  //接口调用，负责解析json。
  private static abstract class TracingListener<T> implements IAccountListener{

    /**
     * These four are fixed at construction; deviceId and the token snapshot serve only as
     * trace-node attributes.
     */
    private final ReqModel request;
    private final IAccountListener<T> listener;
    private final String deviceId;
    private final String accessToken;

    /**
     * Casts the response to String, so this listener expects text replies, not the byte arrays of
     * sendRequestPic.
     */
    @Override
    public void onResponseSuccess(Object response) {
      dispatchSuccess((String) response);
    }

    /**
     * Subclasses pass the token read at their own construction, so a later setAccessToken does not
     * change what they trace.
     */
    TracingListener(ReqModel request,String deviceId,String accessToken,IAccountListener<T> l){
      this.request = request;
      this.listener = l;
      this.deviceId = deviceId;
      this.accessToken = accessToken;
    }

    /**
     * Implementations also call traceResponse with the parsed return code, so success replies are
     * traced there rather than in dispatchSuccess.
     */
    abstract T parseResponse(String requestJson);
    /**
     * Whatever parseResponse returns, null included, is handed to the caller's onResponseSuccess.
     */
    public void dispatchSuccess(String res){
      listener.onResponseSuccess(parseResponse(res));
    }

    /**
     * Traces a fixed placeholder JSON with the failure's return code before forwarding the same
     * model.
     */
    @Override
    public void onResponseFailed(RespCommonModel respModel){
      String res = "{\"info\":\"onResponseFailed\"}";
      traceResponse(res, respModel.getRetCode());
      listener.onResponseFailed(respModel);
    }

    /**
     * HTTP errors are traced the same way as failed responses, then forwarded through onHttpError.
     */
    @Override
    public void onHttpError(RespCommonModel respModel){
      String res = "{\"info\":\"onResponseFailed\"}";
      traceResponse(res, respModel.getRetCode());
      listener.onHttpError(respModel);
    }

    /**
     * Logs the response text, then acts only when the URL's last path segment is exactly
     * bindDevice; for other requests it only logs.
     */
    void traceResponse(String res,String code){
      uSDKLogger.d("sendNode -> %s", res);
      String url = request.getUrl();
      // For a URL ending in /protected/bindDevice this gives bindDevice, while an unbind URL
      // ending in /unbindDevice does not match.
      String fnname = url.substring(url.lastIndexOf('/')+1);
      if("bindDevice".equals(fnname)){//对绑定接口进行该流程的跟踪
        TraceNode serverCall = null;
        TraceImpl traceImpl = TraceService.getInstance().getTraceImpl("bind");
        if (traceImpl != null) {
          // A client-send node is recorded again here, now with the response code, and serves as
          // the parent of the receive node below.
          serverCall = TraceNode.createCSNode(url, "http");
          serverCall.add(emptyString, SDKRuntime.getInstance().getAppId());
          serverCall.add(emptyString, accessToken);
          serverCall.add(emptyString, deviceId);
          serverCall.add("code", code);

          traceImpl.addTraceNode(serverCall, TraceNodeSystem.USDK);
        }
        //收到服务器响应的触点
        TraceImpl impl = TraceService.getInstance().getTraceImpl("bind");

        if (impl != null) {
          // The receive node points to serverCall; if the first lookup gave no trace, serverCall
          // is still null when it is passed here.
          TraceNode serverreback = TraceNode.createCRNode(url, "http",serverCall);
          serverreback.add(emptyString, SDKRuntime.getInstance().getAppId());
          serverreback.add(emptyString, accessToken);
          serverreback.add(emptyString, deviceId);
          serverreback.add("code", code);

          impl.addTraceNode(serverreback, TraceNodeSystem.USDK);
        }

      }
    }
  }

  /**
   * Parses the register reply into a RespModel and passes the whole model to the caller.
   */
  private static class RegisterResponseListener extends DelegatingListener {
    RegisterResponseListener(IAccountListener callback){
      super(callback);
    }

    @Override
    public void onResponseSuccess(Object response) {
      RespModel info = JSON.parseObject((String) response, RespModel.class);
      listener.onResponseSuccess(info);
    }
  }

  /**
   * Like RegisterResponseListener, but it checks for a null callback and logs the login id with
   * the parsed data instead.
   */
  private static class IntlLoginResponseListener extends DelegatingListener {
    private final String loginId;

    IntlLoginResponseListener(String loginId, IAccountListener callback){
      super(callback);
      this.loginId = loginId;
    }

    @Override
    public void onResponseSuccess(Object response) {
      RespModel info = JSON.parseObject((String) response, RespModel.class);
      if (listener != null) {
        listener.onResponseSuccess(info);
      } else {
        uSDKLogger.d("", "NET",
            "login callback is null, loginId = <%s> ret data = <%s>", new Object[]{loginId, info});
      }
    }
  }
  /**
   * Parses the reply, stores only its open id on the singleton and returns that open id string,
   * not the full model.
   */
  private static class LoginResponseListener extends DelegatingListener {

    LoginResponseListener(IAccountListener callback) {
      super(callback);
    }

    @Override
    public void onResponseSuccess(Object response) {
      // 解析数据并返回
      String openId = JSON.parseObject((String) response, RespModel.class).getOpenId();
      // Goes through getInstance because the nested class is static and the setter is private to
      // AccountManager.
      AccountManager.getInstance().setOpenId(openId);
      listener.onResponseSuccess(openId);
    }
  }

  /**
   * Returns the response string unchanged, for the path-based sendCustomRequest.
   */
  private static class CustomResponseListener extends DelegatingListener {
    CustomResponseListener(IAccountListener callback) {
      super(callback);
    }

    @Override
    public void onResponseSuccess(Object response) {
      // 不解析数据直接返回
      listener.onResponseSuccess((String) response);
    }
  }

  /**
   * The request object may be a CustomReqInfo or a ReqModel; it is kept only for the null-callback
   * log line.
   */
  private static class CustomRequestListener extends DelegatingListener {
    private final Object request;

    CustomRequestListener(Object request, IAccountListener callback) {
      super(callback);
      this.request = request;
    }

    @Override
    public void onResponseSuccess(Object response) {
      String responseJson = (String) response;
      if (listener != null) {
        listener.onResponseSuccess(responseJson);
      } else {
        uSDKLogger.d("", "NET", "sendCustomRequest  callback is null, req = <%s> ret data = <%s>",
            new Object[]{request, responseJson});
      }
    }
  }

  /**
   * Success values here are byte arrays; an empty array reaches the caller as a null Bitmap.
   */
  private static class CaptchaResponseListener extends DelegatingListener {

    CaptchaResponseListener(IAccountListener callback) {
      super(callback);
    }

    @Override
    public void onResponseSuccess(Object t) {
      byte[] info = (byte[]) t;
      Bitmap result  = decodeBitmap(info);
      listener.onResponseSuccess(result);
    }
  }

  /**
   * Returns the parsed RespModel for the device-service device list without extracting any field.
   */
  private static class DeviceInfoListener extends DelegatingListener {
    DeviceInfoListener(IAccountListener callback) {
      super(callback);
    }

    @Override
    public void onResponseSuccess(Object response){
      RespModel info = JSON.parseObject((String) response, RespModel.class);
      listener.onResponseSuccess(info);
    }
  }

  /**
   * Empty input returns null without calling the decoder; otherwise BitmapFactory returns null for
   * bytes it cannot decode.
   */
  private static Bitmap decodeBitmap(byte[] imageBits) {
    if (imageBits.length != 0) {
      return BitmapFactory.decodeByteArray(imageBits, 0, imageBits.length);
    }
    return null;
  }

  /**
   * Reports local validation failures on the caller's thread before any request is sent, always
   * with an empty retCode.
   */
  private void notifyFailure(IAccountListener callback, String resultInfo) {
    if (callback != null) {
      RespCommonModel respModel = new RespCommonModel();
      respModel.setRetCode(emptyString);
      respModel.setRetInfo(resultInfo);
      callback.onResponseFailed(respModel);
    } else {
      uSDKLogger.w("callback is null,so give up callback");
    }
  }

  /**
   * MD5-signed POST builder for the v2 and custom calls; the full map becomes the body, so an
   * empty map is sent as {}.
   */
  private ReqModel buildRequest(Context context, Map<String, Object> param,
      String baseUrl) {

    String paramJson = new JSONObject(param).toString();
    // 签名规则：签名字符串-> urlPath/body/appId/appSercet/timestamp

    boolean isUws = baseUrl.startsWith(getUwsDomain2());
    // A URL starting with the UWS domain selects the app client id in the headers; every other URL
    // uses the client id.
    Map<String, String> headers = buildHeadersMd5(context, paramJson, isUws);
    ReqModel reqModel = new ReqModel();
    reqModel.setUrl(baseUrl);
    reqModel.setBodys(paramJson);
    reqModel.setHeaders(headers);
    reqModel.setHttps(Const.IS_HTTPS);
    reqModel.setRequestType("POST");

    return reqModel;
  }

  /**
   * Fills SDKRuntime lazily: app id and key from manifest metadata, version from the package,
   * client id from the device, and stores each so later calls reuse it.
   */
  private Map<String, String> buildHeadersMd5(Context context, String json, boolean isUws) {
    long timeNow = System.currentTimeMillis();
    String timeStr = timeNow + "";

    // The context is stored only if none is set, so the first caller's context stays in
    // SDKRuntime.
    if (SDKRuntime.getInstance().getContext() == null) {
      SDKRuntime.getInstance().setContext(context);
    }

    String appId = SDKRuntime.getInstance().getAppId();
    if (TextUtils.isEmpty(appId)) {
      appId = CommonUtil.getMeteData(context, "APP_ID");
      SDKRuntime.getInstance().setAppId(appId);
    }

    String app_key = SDKRuntime.getInstance().getAppKey();
    if (TextUtils.isEmpty(app_key)) {
      app_key = CommonUtil.getMeteData(context, "APP_KEY");
      SDKRuntime.getInstance().setAppKey(app_key);
    }

    String appVersion = SDKRuntime.getInstance().getAppVersion();
    if (TextUtils.isEmpty(appVersion)) {
      appVersion = CommonUtil.getAppVersionName(context, context.getPackageName());
      SDKRuntime.getInstance().setAppVersion(appVersion);
    }

    String clientId;
    if (isUws) {
      clientId = SDKRuntime.getInstance().getAppClientId();
      if (TextUtils.isEmpty(clientId)) {
        clientId = AndroidDeviceUtil.getDCID(context);
        uSDKLogger.d("setAppClientId to " + clientId);
        SDKRuntime.getInstance().setAppClientId(clientId);
      }
    } else {
      clientId = SDKRuntime.getInstance().getClientId();
      if (TextUtils.isEmpty(clientId)) {
        clientId = AndroidDeviceUtil.getDCID(context);
        SDKRuntime.getInstance().setClientId(clientId);
      }
    }

    // A missing app id or key is only logged; the request is still signed and sent with whatever
    // values exist.
    String sequenceId = CommonUtil.getTimeString() + "";
    if (AccountValidator.isEmpty(appId) || AccountValidator.isEmpty(app_key)) {
      uSDKLogger.w("appid or appkey is null, setup it!");
    }
    // With a null URL the sign source has no path, so it is body, app id, key and timestamp; the
    // path check in buildSignSource logs a warning each time.
    String sign = Encrypt.md5(buildSignSource(appId, app_key, timeStr, json, null));

    /**
     * 所有请求都需要携带：appId、clientId、appVersion、sequenceId、accessToken（登录后携带）、 sign、
     * language、timestamp、timezone
     */
    Map<String, String> headers = new HashMap<>();
    headers.put("appId", appId);
    headers.put("clientId", clientId);
    headers.put("appVersion", appVersion);
    headers.put("sequenceId", sequenceId);
    // A null session token is sent as an empty header rather than being left out.
    headers.put("accessToken", accessToken != null ? accessToken : emptyString);
    headers.put("sign", sign);
    headers.put("language", emptyString);
    headers.put("timestamp", timeStr);
    // Timezone is fixed at +8 and language is always empty, whatever the device settings.
    headers.put("timezone", "+8");
    headers.put("Content-type", "application/json");

    return headers;
  }

  /**
   * Concatenates URL path, body, app id, app key and timestamp in that order; for path /a/b, body
   * {"x":1}, app id A, key K and time 100 the source is /a/b{"x":1}AK100.
   */
  private String buildSignSource(String appId, String appKey, String timestamp, String body,
      String url) {
    StringBuilder stringBuilder = new StringBuilder();
    if (!TextUtils.isEmpty(url)) {
      try {
        // A malformed URL is logged and its path left out, so signing continues without it.
        stringBuilder.append(new URL(url).getPath());
      } catch (MalformedURLException e) {
        uSDKLogger.e("getSign url excp -> %s", e);
      }
    } else {
      uSDKLogger.w("getSign url is Empty -> %s", url);
    }

    if (!TextUtils.isEmpty(body)) {
      // Removes every space, tab, CR and LF, even inside JSON string values: {"n":"my tv"} is
      // signed as {"n":"mytv"} while the body is sent unchanged.
      stringBuilder.append(body.trim().replaceAll(" ", emptyString).replaceAll("\t", emptyString)
          .replaceAll("\r", emptyString).replaceAll("\n", emptyString));
    } else {
      uSDKLogger.w("getSign body is Empty -> %s", body);
    }

    if (!TextUtils.isEmpty(appId)) {
      // Quote characters are removed from the app id before it is appended.
      stringBuilder.append(appId.trim().replaceAll("\"", emptyString));
    } else {
      uSDKLogger.w("getSign appId is Empty -> %s", appId);
    }

    // StringBuilder appends a null key or timestamp as the four letters null, so a missing key
    // still changes the source.
    stringBuilder.append(appKey);
    stringBuilder.append(timestamp);

    return stringBuilder.toString();
  }

  /**
   * SHA-256-signed builder with a chosen HTTP method; the signature also covers the URL path.
   */
  private ReqModel buildRequestWithType(Context context, Map<String, Object> args,
      String baseUrl, String requestType) {
    String paramJson = new JSONObject(args).toString();

    // An empty map gives an empty body instead of {}, which also drops the body from the
    // signature.
    if (args.isEmpty()) {
      paramJson = emptyString;
    }
    // 签名规则：签名字符串-> urlPath/body/appId/appSercet/timestamp

    Map<String, String> headers = buildHeadersSha256(context, paramJson, baseUrl);
    ReqModel reqModel = new ReqModel();
    reqModel.setUrl(baseUrl);
    reqModel.setBodys(paramJson);
    reqModel.setHeaders(headers);
    reqModel.setHttps(Const.IS_HTTPS);
    reqModel.setRequestType(requestType);

    return reqModel;
  }

  /**
   * Shortcut used by the uam and device-service calls; getDeviceList changes the method after
   * building.
   */
  private ReqModel buildPostRequest(Context context, Map<String, Object> args, String baseUrl) {
    return buildRequestWithType(context, args, baseUrl, "POST");
  }

  /**
   * Same header set as buildHeadersMd5 plus an empty apiVersion; here the URL is signed, and the
   * client-id choice is made from the URL itself.
   */
  private Map<String, String> buildHeadersSha256(Context context, String body,
      String url) {
    long timeNow = System.currentTimeMillis();
    String timeStr = timeNow + "";

    if (SDKRuntime.getInstance().getContext() == null) {
      SDKRuntime.getInstance().setContext(context);
    }

    String appId = SDKRuntime.getInstance().getAppId();
    if (TextUtils.isEmpty(appId)) {
      appId = CommonUtil.getMeteData(context, "APP_ID");
      SDKRuntime.getInstance().setAppId(appId);
    }

    String app_key = SDKRuntime.getInstance().getAppKey();
    if (TextUtils.isEmpty(app_key)) {
      app_key = CommonUtil.getMeteData(context, "APP_KEY");
      SDKRuntime.getInstance().setAppKey(app_key);
    }

    String appVersion = SDKRuntime.getInstance().getAppVersion();
    if (TextUtils.isEmpty(appVersion)) {
      appVersion = CommonUtil.getAppVersionName(context, context.getPackageName());
      SDKRuntime.getInstance().setAppVersion(appVersion);
    }

    String clientId;
    // An empty URL falls through to the client id branch, matching a non-UWS request.
    if (!TextUtils.isEmpty(url) && url.startsWith(getUwsDomain2())) {
      clientId = SDKRuntime.getInstance().getAppClientId();
      if (TextUtils.isEmpty(clientId)) {
        clientId = AndroidDeviceUtil.getDCID(context);
        uSDKLogger.d("setAppClientId to " + clientId);
        SDKRuntime.getInstance().setAppClientId(clientId);
      }
    } else {
      clientId = SDKRuntime.getInstance().getClientId();
      if (TextUtils.isEmpty(clientId)) {
        clientId = AndroidDeviceUtil.getDCID(context);
        SDKRuntime.getInstance().setClientId(clientId);
      }
    }

    String sequenceId = CommonUtil.getTimeString() + "";
    if (AccountValidator.isEmpty(appId) || AccountValidator.isEmpty(app_key)) {
      uSDKLogger.w("appid or appkey is null, setup it!");
    }
    // SHA-256 over the same concatenation as the MD5 variant, but with the URL path at the front.
    String sign = Encrypt.sha256(buildSignSource(appId, app_key, timeStr, body, url));

    /**
     * 所有请求都需要携带：appId、clientId、appVersion、sequenceId、accessToken（登录后携带）、 sign、
     * language、timestamp、timezone
     */
    Map<String, String> headers = new HashMap<>();
    headers.put("appId", appId);
    headers.put("clientId", clientId);
    headers.put("appVersion", appVersion);
    headers.put("apiVersion", emptyString);
    headers.put("sequenceId", sequenceId);
    headers.put("accessToken", accessToken != null ? accessToken : emptyString);
    headers.put("sign", sign);
    headers.put("language", emptyString);
    headers.put("timestamp", timeStr);
    headers.put("timezone", "+8");
    headers.put("Content-type", "application/json");

    return headers;
  }

  /**
   * An empty DEVELOPER_URL metadata value falls back to the built-in account host; a set value is
   * used exactly as written.
   */
  private String getBaseUrl(Context context) {
    String developerUrl = CommonUtil.getMeteData(context, "DEVELOPER_URL");
    return AccountValidator.isEmpty(developerUrl) ? "https://account.example:6503" : developerUrl;
  }

  @Override
  public String getAccessToken() {
    return accessToken;
  }

  /**
   * The only writer of accessToken in this class; logout calls it with an empty string and no
   * login listener sets it.
   */
  @Override
  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  /**
   * Null until a v2 login succeeds, and it keeps its value after logout.
   */
  @Override
  public String getOpenId() {
    return openId;
  }

  private void setOpenId(String openId) {
    this.openId = openId;
  }

  /**
   * Returns a fixed page address with no token check and no request.
   */
  @Override
  public String findPassword(Context context) {
    return "https://m.example/find-pwd-loginName.jsp?fromApp=yes";
  }

  /**
   * Base for listeners that parse only success replies; failures and HTTP errors go straight to
   * the wrapped callback, with no null check on it.
   */
  private static abstract class DelegatingListener<T> implements IAccountListener<T>{

    IAccountListener listener;
    DelegatingListener(IAccountListener delegate){
      this.listener = delegate;
    }

    @Override
    public void onResponseFailed(RespCommonModel respModel) {
      listener.onResponseFailed(respModel);
    }

    @Override
    public void onHttpError(RespCommonModel respModel) {
      listener.onHttpError(respModel);
    }

  }
  /**
   * Reduces any reply to a RespCommonModel holding only its code and info; deviceId is null
   * because these calls carry none.
   */
  private static class CommonResponseListener extends TracingListener {

    CommonResponseListener(ReqModel request, IAccountListener callback) {
      // Reads the token field directly when constructed, so for logout it captures the token
      // before setAccessToken clears it.
      super(request, null, AccountManager.getInstance().accessToken, callback);
    }

    @Override
    RespCommonModel parseResponse(String responseJson){
      RespModel respModel = JSON.parseObject(responseJson, RespModel.class);
      RespCommonModel result = new RespCommonModel();
      result.setRetCode(respModel.getRetCode());
      result.setRetInfo(respModel.getRetInfo());
      // Its URL never ends in bindDevice, so traceResponse here only logs the response.
      traceResponse(responseJson, result.getRetCode());
      return result;
    }
  }

  /**
   * Extracts the nested deviceBaseInfo object and turns parse problems into a failure callback
   * instead of a success.
   */
  private static class GetDeviceBaseInfoListener extends
      DelegatingListener {

    GetDeviceBaseInfoListener(IAccountListener<DeviceBaseInfo> callback) {
      super(callback);
    }


    @Override
    public void onResponseSuccess(Object response){
      notifyDeviceBaseInfo((String)response);
    }

    protected void notifyDeviceBaseInfo(String responseJson){


      RespCommonModel respCommonModel = new RespCommonModel();
      DeviceBaseInfo baseInfo = null;
      try {
        // Any exception while reading or converting the nested object, such as a missing or
        // malformed deviceBaseInfo, is caught and reported as code -40002 with the exception
        // message.
        JSONObject object = JSON.parseObject(responseJson);
        baseInfo = JSON.parseObject(
            object.getJSONObject("deviceBaseInfo").toJSONString(),
            DeviceBaseInfo.class);
      } catch (Exception e) {
        respCommonModel.setRetCode("-40002");
        respCommonModel.setRetInfo(e.getMessage());
        uSDKLogger.w("getDeviceBaseInfo excp -> %s", e);
      }

      // A null result without an exception is also reported as a failure, with a model whose code
      // and info were never set.
      if (baseInfo == null) {
        listener.onResponseFailed(respCommonModel);
      } else {
        listener.onResponseSuccess(baseInfo);
      }
    }
  }

  /**
   * Passes on only the user base part of the parsed reply, which may be null if the reply lacks
   * it.
   */
  private static class GetUserBaseInfoListener extends
          DelegatingListener {

    GetUserBaseInfoListener(IAccountListener callback) {
      super(callback);
    }

    @Override
    public void onResponseSuccess(Object response) {
      verifyUserBase((String)response);
    }

    protected void verifyUserBase(String responseJson) {
      RespModel respModel = JSON.parseObject(responseJson, RespModel.class);
      UacUserBase baseInfo = respModel.getUserBase();
      listener.onResponseSuccess(baseInfo);
    }
  }

  /**
   * Passes the parsed device array on unchanged, so the caller may get null or an empty array.
   */
  private static class GetDeviceListListener extends
          DelegatingListener {

    GetDeviceListListener(IAccountListener callback) {
      super(callback);
    }


    @Override
    public void onResponseSuccess(Object response) {
      verifyDevLists((String)response);
    }

    protected void verifyDevLists(String responseJson) {
      RespModel respModel = JSON.parseObject(responseJson, RespModel.class);

      UacDevice[] devices = respModel.getDevices();
      listener.onResponseSuccess(devices);

    }
  }

  /**
   * Parses the bind reply as a typed response and returns only its data part, tracing the return
   * code first.
   */
  private static class BindDeviceListener extends TracingListener {
    BindDeviceListener(ReqModel req, String deviceId, IAccountListener callback) {
      super(req, deviceId, AccountManager.getInstance().accessToken, callback);
    }

    @Override
    BindResultDTO parseResponse(String responseJson) {
      // If parsing throws, null is returned without tracing, and TracingListener still passes that
      // null to onResponseSuccess.
      try{
        TypedResponse<BindResultDTO> res = JSON.parseObject(responseJson,
                new TypeReference<TypedResponse<BindResultDTO>>(){});
        traceResponse(responseJson, res.getRetCode());
        return res.getData();
      }catch (Exception e){
        return null;
      }
    }
  }


}
