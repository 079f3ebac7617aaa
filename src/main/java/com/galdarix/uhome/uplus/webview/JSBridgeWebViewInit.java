/*
 * Gives H5 pages in a JsBridge BridgeWebView access to native Android features. It registers named
 * handlers that parse the page's JSON argument and answer through a CallBackFunction with a JSON
 * string, most often holding retCode, retInfo and data. interfaceInit must run after construction,
 * because it opens the "h5Settings" SharedPreferences used by the storage handlers and registers
 * every handler group. Each registered name is recorded so that checkSupportFunction can answer
 * feature queries. Handlers for photos, the camera, the album and sharing store their callback in
 * a field and return at once; the hosting WebActivity later calls the matching after* method,
 * which builds the reply. loadPage and postLoadPage attach signed user info as an "updata"
 * parameter after a login round trip, steered by static flags.
 */
package com.galdarix.uhome.uplus.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.base.net.NetType;
import com.galdarix.uhome.uplus.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.CommunityImgActivity;
import com.galdarix.uhome.uplus.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.bean.UpLoadPath;
import com.galdarix.uhome.uplus.community.data.listener.OnNewMessageListener;
import com.galdarix.uhome.uplus.community.data.message.NewMessageManager;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.emc.EMCEntryActivity;
import com.galdarix.uhome.uplus.jsbridge.security.DesUtil;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.IsLogin;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one Activity and one BridgeWebView. The static field set by init is
 * the instance that other code reaches through getInstance.
 */
public class JSBridgeWebViewInit {

    /**
     * retCode sent when the H5 argument could not be parsed into JSON, or lacks a required key
     * such as "title", "url" or "key". It is always paired with INFO_JSON_ERROR.
     */
    public static final String CODE_JSON_ERROR = "90001";

    /**
     * retCode sent by afterShareCallback for a failed or canceled share, and by parseHtml when its
     * background lookup errors.
     */
    public static final String CODE_FAILED = "00001";

    public static final String CODE_SUCCESS = "00000";

    /**
     * retInfo text meaning that the JSON parameters passed in by the H5 page failed to parse.
     */
    public static final String INFO_JSON_ERROR = "h5传入的json参数解析异常";

    /**
     * retInfo text meaning that the share failed. afterShareCallback sends it for both FAILED and
     * CANCELED.
     */
    public static final String INFO_SHARE_FAILED = "分享失败";

    public static final String INFO_SUCCESS = "操作成功";

    public static final String REQ_URL_KEY = "reqUrl";

    public static final String RET_URL_KEY = "retUrl";

    /**
     * Key that setTitle checks for before it reads the title; a request without it gets the JSON
     * error reply.
     */
    public static final String TILE_KEY = "title";

    public static final String TAG = "JSBridge";

    /**
     * Same key strings that checkSupportFunction reads ("functionName") and writes ("isSupport")
     * as literals.
     */
    public static final String KEY_FUNCTIOIN_NAME = "functionName";

    public static final String KEY_IS_SUPPORT = "isSupport";

    /**
     * Set by gotoLogin when the user is already logged in. The next loadPage or postLoadPage
     * appends the updata parameter and clears it. The field is static, so one instance can set it
     * and another consume it.
     */
    public static boolean isFromLoginPage = false;

    /**
     * Read only by loadPage, and only while isFromLoginPage is also set. In that case loadPage
     * clears both flags and finishes the activity instead of loading anything.
     */
    public static boolean isLoginCanceled = false;

    /**
     * Set by the openLogin handler. The next loadPage then reloads the current page, ignores the
     * URL passed to it, and clears this flag.
     */
    public static boolean isFromCommunityLoginPage = false;

    public static JSBridgeWebViewInit jsBridgeWebViewInit = null;

    /**
     * Null until interfaceInit runs. saveJsonAsMap and getJsonByNameOrPrefix both dereference it,
     * so interfaceInit must come before any bridge call reaches them.
     */
    SharedPreferences settings = null;

    private Activity ctx = null;

    /**
     * Every name passed to registerHandler, in registration order. checkSupportFunction tests
     * membership here. A name registered by two groups, such as "showImg", appears twice, which
     * does not change the answer.
     */
    private ArrayList<String> regHandlerList = null;

    /**
     * Login-state use case. prepareUserInfo queries it for the "isLogin" value and gotoLogin uses
     * it to choose between loading the page and opening the login screen.
     */
    private IsLogin isLogin;

    private String retUrl = "";

    /**
     * Passed to the login activity as the "reqUrl" extra by gotoLogin. It is only set through
     * setReqUrl and stays "" otherwise.
     */
    private String reqUrl = "";

    /**
     * appId and appKey come from the application's manifest meta-data. prepareUserInfo reports
     * them and getSignCode mixes them into the signature, so they are null if the package lookup
     * fails.
     */
    private String appId;

    private String appKey;

    private BridgeWebView webView = null;

    /**
     * Callback of the most recent openPhoto request, answered by afterOpenPhotoCallback. A newer
     * request replaces it, so only the latest caller gets a reply.
     */
    private CallBackFunction imageCallback;

    /**
     * Callback of the most recent addPhoto request, answered by afterMultPhotoCallback.
     */
    private CallBackFunction selectPhotoCallback;

    /**
     * Callback of the most recent openCamera request, answered by afterOpenCameraCallback.
     */
    private CallBackFunction captureCallback;

    /**
     * Callback of the most recent gotoSharePage request, answered by afterShareCallback.
     */
    private CallBackFunction shareCallback;

    /**
     * Stores the activity and web view and reads appId and appKey. It registers no handlers;
     * interfaceInit does that.
     */
    public JSBridgeWebViewInit(Activity ctx, BridgeWebView webView) {
        this.ctx = ctx;
        this.webView = webView;
        this.regHandlerList = new ArrayList<String>();
        this.isLogin = UserInjection.provideIsLogin();
        //获取jsbridge所需参数
        final PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // GET_META_DATA is needed so that applicationInfo.metaData is filled in. Only
            // NameNotFoundException is caught here.
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            appId = applicationInfo.metaData.getString("appId");
            appKey = applicationInfo.metaData.getString("appKey");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Replaces the shared instance on each call, so getInstance always returns the instance built
     * for the most recent activity and web view.
     */
    public static void init(Activity ctx, BridgeWebView webView) {
        jsBridgeWebViewInit = new JSBridgeWebViewInit(ctx, webView);
    }

    /**
     * Returns null until init has been called at least once.
     */
    public static JSBridgeWebViewInit getInstance() {
        if (jsBridgeWebViewInit != null) {
            return jsBridgeWebViewInit;
        }
        return null;
    }

    /**
     * Builds the user and device snapshot sent to H5 by getUserInfo and embedded in the updata
     * parameter by getUpData. It blocks on the user use cases, so it runs synchronously on the
     * caller's thread.
     */
    public JSONObject prepareUserInfo() {
        JSONObject data = new JSONObject();
        try {
            //### isLogin
            Account account = new Account();
            // Account data is fetched only when logged in. Otherwise the fresh Account built above
            // supplies the userId, token and phone fields.
            boolean islogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
            if (islogin) {
                account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
            }

            //### getLacation
            double loacation[] = CommonUtils.getLocation(ctx, "network");

            data.put("success", true);
            // Login state is queried a second time here through the injected isLogin field,
            // separately from the check at the top of the method.
            data.put("isLogin", isLogin.executeUseCase().blockingFirst());
            data.put("userId", account.getId());
            data.put("appId", appId);
            data.put("appKey", appKey);
            data.put("accessToken", account.getToken());
            data.put("appVersion", getVersionName(ctx));
            data.put("appName", ApiServer.getDefaultConfig("mainSiteAppName"));
            data.put("phoneNumber", account.getPhone());
            data.put("clientId", CommonUtils.getClentId(ctx));
            data.put("sdToken", account.getMainSiteToken());
            data.put("coSessionId", account.getMainSiteSessionId());
            data.put("offUserId", account.getMainSiteId());
            data.put("lon", loacation[1]);
            data.put("lan", loacation[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }




    /**
     * Returns the installed package's versionName, or "" if the package lookup fails.
     */
    private String getVersionName(Context context) {
        String versionCode = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * KEY_DATA and KEY_SIGN name the two fields of the updata JSON in getUpData. getSignCode also
     * reads its input payload from KEY_DATA.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_SIGN = "sign";

    /**
     * Wraps prepareUserInfo in the standard reply envelope. retCode is always CODE_SUCCESS, even
     * when building the user info hit an exception.
     */
    public JSONObject prepareUserVerifiction() {
        JSONObject json = new JSONObject();
        try {
            json.put("data", prepareUserInfo());
            json.put("retCode", CODE_SUCCESS);
            json.put("retInfo", INFO_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Must be called once after construction and before the page issues bridge calls. It opens the
     * private "h5Settings" preferences and then registers the four handler groups.
     */
    public void interfaceInit() {
        settings = ctx.getSharedPreferences("h5Settings", Activity.MODE_PRIVATE);

        // The groups register in this order. When the same name appears in two groups, as
        // "showImg" does, the later registration is done last.
        registerUserInfoHandler();
        registerElseHandler();
        registerCommunityHandler();
        registerUtilHandler();
    }

    private void registerElseHandler() {

        // Stores every key/value of the argument in "h5Settings". Unparseable input leaves
        // jsonObject null, and saveJsonAsMap then sends the JSON error reply.
        registerHandler("saveJsonAsMap", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveJsonAsMap(jsonObject, function);
            }

        });

        // Reads back values saved by saveJsonAsMap, either for one exact key or for every key
        // sharing a prefix ending in "_".
        registerHandler("getJsonByNameOrPrefix", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getJsonByNameOrPrefix(jsonObject, function);
            }

        });

        // An empty or null argument becomes an empty JSONObject, so EMC launches with no
        // parameters. Only malformed JSON yields null and the error reply.
        registerHandler("launchEMC", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    if (TextUtils.isEmpty(jsonData)){
                        jsonObject = new JSONObject();
                    }else{
                        jsonObject = new JSONObject(jsonData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                launchEMC(jsonObject, function);
            }

        });

        // Lets H5 ask whether a handler name is registered on this bridge, for example
        // {"functionName":"popAlert"}.
        registerHandler("checkSupportFunction", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkSupportFunction(jsonObject, function);
            }

        });

        // Starts a native share; the reply is deferred until WebActivity calls afterShareCallback.
        registerHandler("gotoSharePage", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gotoSharePage(jsonObject, function);
            }

        });

        // Returns an MD5 signature over the payload, appId, appKey and timestamp; getSignCode
        // gives the format.
        registerHandler("getSignCode", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getSignCode(jsonObject, function);
            }

        });

        // If parsing fails, url stays "" and is still passed to parseHtml.
        registerHandler("getUrlData", new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                     url = jsonObject.optString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parseHtml(url, function);
            }
        });

    }

    /**
     * 注册用户信息相关的jsbridge接口
     */
    private void registerUserInfoHandler() {

        // The request body is parsed but ignored; getUserInfo always replies with the full
        // prepareUserVerifiction envelope.
        registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserInfo(jsonObject, function);
            }
        });

        // Replaces the native title bar text with the page-supplied title.
        registerHandler("setTitle", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setTitle(jsonObject, function);
            }

        });

        // Replies with the current network-provider location; the argument is not used.
        registerHandler("getUserLocation", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserLocation(jsonObject, function);
            }

        });

        // Either reloads the target URL with user info when already logged in, or opens the login
        // screen. gotoLogin has the details.
        registerHandler("gotoLogin", new BridgeHandler() {

            @Override
            public void handler(String jsonData, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gotoLogin(jsonObject, function);
            }

        });

        // Makes the next loadPage reload the current page rather than load a URL. Login checking
        // and launching are left to AuthHelper.checkLogin. This handler never calls function, so
        // the H5 caller gets no reply.
        registerHandler("openLogin", new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    url = jsonObject.optString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSBridgeWebViewInit.isFromCommunityLoginPage = true;
                // The intent carries the WebParam and the target url, so that checkLogin can open
                // the web launcher once login succeeds.
                WebParam param = new WebParam(true,true);

                Intent intent = new Intent();
                intent.setAction("web_launcher");
                intent.putExtra("web_launcher_param",param);
                intent.putExtra("web_launcher_url",url);
                AuthHelper.getInstance().checkLogin(ctx,intent);
            }
        });

        // Opens a native viewer for a list of image URLs at the tapped position, for example
        // {"index":1,"imagesUrl":["a.jpg","b.jpg"]} opens on "b.jpg".
        registerHandler("showImg", new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                ArrayList<String> actionList = new ArrayList<String>();
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // optInt returns 0 when "index" is absent, so the viewer starts at the first
                    // image.
                    int position = jsonObject.optInt("index");
                    // getJSONArray throws when "imagesUrl" is missing. The catch below then only
                    // logs, so no activity starts and no reply is sent.
                    JSONArray jsonArray = jsonObject.getJSONArray("imagesUrl");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        actionList.add(value);
                    }
                    // 启动网页图片展示页面
                    Intent intent = new Intent(ctx, CommunityImgActivity.class);
                    intent.putExtra("intent_img", actionList);  //图片链接列表
                    intent.putExtra("intent_img_position", position);  //点击图片位置
                    intent.setPackage("com.galdarix.uhome.uplus");
                    ctx.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 注册工具类的jsbridge接口
     */
    private void registerUtilHandler() {
        // Replies {"netType": NAME}, where NAME is the enum constant name of the current NetType,
        // read synchronously with blockingFirst.
        registerHandler("judgeNetWork", new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = new JSONObject();
                NetState netInfo = BaseInjection.provideGetNetState().executeUseCase().blockingFirst();
                NetType type = netInfo.getType();
                try {
                    json.put("netType",type.name().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
            }
        });

        // Shows a native dialog with one to three buttons, e.g.
        // {"title":"T","content":"C","action":["OK","Cancel"]}. The index of the pressed button is
        // sent back.
        registerHandler("popAlert", new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                List<String> actionList = new ArrayList<String>();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");
                    // A missing "action" array throws into the catch below, so no dialog is shown
                    // and no reply is sent.
                    JSONArray jsonArray = jsonObject.getJSONArray("action");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        actionList.add(value);
                    }
                    showInterDialog(title, content, actionList, function);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Registered again under the same name as in registerUserInfoHandler. This version targets
        // the viewer by action string and package instead of by class.
        registerHandler("showImg", new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                ArrayList<String> actionList = new ArrayList<String>();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int position = jsonObject.optInt("index");
                    JSONArray jsonArray = jsonObject.getJSONArray("imagesUrl");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        actionList.add(value);
                    }
                    // 启动网页图片展示页面
                    Intent intent = new Intent();
                    intent.setAction("com.galdarix.uhome.uplus.community.CommunityImgActivity");
                    intent.putExtra("intent_img", actionList);  //图片链接列表
                    intent.putExtra("intent_img_position", position);  //点击图片位置
                    intent.setPackage("com.galdarix.uhome.uplus");
                    ctx.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps actions in order onto the positive, negative and neutral buttons and replies
     * {"actionNumber": i} for the button pressed. A list of zero or more than three actions
     * returns silently with no dialog and no reply.
     */
    private void showInterDialog(String title, String content, List<String> actionList, CallBackFunction function){
        final List<String> acList = actionList;
        if (acList.size() > 3 || acList.size() < 1) {
            return;
        }
        // One JSON object is shared by all button listeners. Each listener overwrites
        // "actionNumber" before sending, so every reply holds exactly one index.
        final JSONObject jsonObject = new JSONObject();
        final CallBackFunction callBackFunction = function;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(content);
        int size = acList.size();

        if (size>0) {
            builder.setPositiveButton(acList.get(0), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        jsonObject.put("actionNumber", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackFunction.onCallBack(jsonObject.toString());
                }
            });
            if (size>1) {
                builder.setNegativeButton(acList.get(1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            jsonObject.put("actionNumber", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackFunction.onCallBack(jsonObject.toString());
                    }
                });
                // The cancel listener is attached only when there are three buttons. Dismissing by
                // back or outside tap then reports actionNumber 2, the same as the neutral button;
                // with one or two buttons a cancel sends nothing.
                if (size>2) {  //点击其他处弹窗消失
                    builder.setNeutralButton(acList.get(2), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                jsonObject.put("actionNumber", 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBackFunction.onCallBack(jsonObject.toString());
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            try {
                                jsonObject.put("actionNumber", 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBackFunction.onCallBack(jsonObject.toString());
                        }
                    });
                }
            }
            // Only reached for one to three actions, since other sizes returned at the top.
            builder.create().show();
        }
    }


    /**
     * 注册diy群组相关的jsbridge接口
     */
    private void registerCommunityHandler() {
        // Opens the multi-picture picker through WebActivity, allowing at most "maxCount"
        // pictures. The reply comes later through afterOpenPhotoCallback.
        registerHandler("openPhoto", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String maxNum = "";
                try {
                    JSONObject json = new JSONObject(data);
                    // getString also accepts a numeric value, so {"maxCount":9} and
                    // {"maxCount":"9"} both yield "9". A missing key leaves maxNum "", which fails
                    // the parse below.
                    maxNum = json.getString("maxCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int max;
                try {
                    // A non-numeric or empty maxNum replies with the JSON error code and returns
                    // before the picker opens or the callback is stored.
                    max = Integer.parseInt(maxNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("retCode", CODE_JSON_ERROR);
                        json.put("retInfo", INFO_JSON_ERROR);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    function.onCallBack(json.toString());
                    return;
                }
                imageCallback = function;
                // The handler assumes the bridge's activity is a WebActivity; any other Activity
                // type makes this cast throw.
                WebActivity ctxWeb = (WebActivity) ctx;
                ctxWeb.gotoOpenPhoto(max);
                imageCallback = function;
            }
        });

        // Stores the callback and asks WebActivity to open the camera; afterOpenCameraCallback
        // answers it.
        registerHandler("openCamera", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                captureCallback = function;
                WebActivity ctxWeb = (WebActivity) ctx;
                ctxWeb.gotoOpenCamera();
                captureCallback = function;
            }
        });


        // Stores the callback and asks WebActivity to select photos; afterMultPhotoCallback
        // answers it.
        registerHandler("addPhoto", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                selectPhotoCallback = function;
                WebActivity ctxWeb = (WebActivity) ctx;
                ctxWeb.selectPhoto();
                selectPhotoCallback = function;
            }
        });

        // Delegates closing to WebActivity and sends no reply.
        registerHandler("closeGroupPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                WebActivity ctxWeb = (WebActivity) ctx;
                ctxWeb.closeCommunityPage();
            }
        });

        // Hands the raw, unparsed argument string to WebActivity as the community share data; no
        // reply is sent.
        registerHandler("noticeShareMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                WebActivity ctxWeb = (WebActivity) ctx;
                ctxWeb.setCommunityShareUrl(data);
            }
        });

        // Opens a community user's profile page. Unparseable input becomes null, and
        // gotoPersonalPage returns without doing anything.
        registerHandler("openPersonalPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gotoPersonalPage(jsonObject);
            }
        });

        // Opens a community group home page from the "groupId" of the argument.
        registerHandler("openGroupPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gotoGroupPage(jsonObject);
            }
        });

        /**
         * 螺旋进入另一个帖子详情页时，H5传递过来的新帖子的详情
         * 根据数据获得相应帖子的H5链接进行跳转
         */
        registerHandler("openNewPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                final WebActivity webActivity = (WebActivity) ctx;
                // Gson maps the raw argument onto CommunitiesBean. Its detail URL is what the web
                // view loads below.
                final CommunitiesBean communitiesBean = new Gson().fromJson(data, CommunitiesBean.class);

                // Every registered new-message listener receives the new post before the page
                // changes.
                NewMessageManager nm = NewMessageManager.getInstance();
                List<OnNewMessageListener> mlistener = nm.getOnNewMessageListenerList();
                for (OnNewMessageListener listener : mlistener) {
                    listener.onNewMessage(communitiesBean);
                }

                // The load is posted through a Handler and runs 1000 ms later. It then shows the
                // title bar and loads the post's detail URL in this bridge's web view.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        webActivity.showTitleBar(true);
                        webView.loadUrl(communitiesBean.getDetailUrl());
                    }
                };
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });

    }

    /**
     * Copies "userId", "avatar", "nickname" and "sex" into the profile activity's extras. Absent
     * keys become "" through optString.
     */
    private void gotoPersonalPage(JSONObject jsonObject){
        if (jsonObject == null) {
            return;
        }
        String userId = jsonObject.optString("userId");
        String userPhotoAddr = jsonObject.optString("avatar");
        String userName = jsonObject.optString("nickname");
        String userSex = jsonObject.optString("sex");
        Intent intentMy = new Intent(ctx, CommunityMyPageActivity.class);
        intentMy.putExtra("userPhoto", userPhotoAddr);
        intentMy.putExtra("userName", userName);
        intentMy.putExtra("userId", userId);
        intentMy.putExtra("userGender", userSex);
        ctx.startActivity(intentMy);
    }

    /**
     * The group id travels in a Bundle under "group_id"; a missing "groupId" is sent as "".
     */
    private void gotoGroupPage(JSONObject jsonObject){
        if (jsonObject == null) {
            return;
        }
        String groupId = jsonObject.optString("groupId");
        Intent intent = new Intent(ctx, CommunityHomePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * A null argument or one without "title" gets the JSON error reply. Otherwise the text view
     * title_msg in the activity layout is set, and the reply is the empty object "{}" with no
     * retCode.
     */
    private void setTitle(JSONObject jsonObject, CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        }else {
            if (!jsonObject.has(TILE_KEY)) {
                try {
                    json.put("retCode", CODE_JSON_ERROR);
                    json.put("retInfo", INFO_JSON_ERROR);
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
                return;
            }
            String title = null;
            try {
                title = jsonObject.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TextView textView = (TextView)ctx.findViewById(R.id.title_msg);
            textView.setText(title);
            function.onCallBack(json.toString());

        }
    }

    /**
     * Every handler goes through here, so regHandlerList always mirrors what was registered on the
     * web view.
     */
    private void registerHandler(String handlerName, BridgeHandler handler) {
        this.regHandlerList.add(handlerName);
        webView.registerHandler(handlerName, handler);


    }

    /**
     * Called by the host after a camera capture. Null or empty paths override retCode with 13000
     * and send an empty "pictures" array. Otherwise each entry becomes {"photoUrl": local path,
     * "serverUrl": server path}.
     */
    public void afterOpenCameraCallback(List<UpLoadPath> upLoadPaths, int retCode) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (upLoadPaths == null || upLoadPaths.size() == 0) {
                retCode = 13000;
            }
            if (upLoadPaths != null) {
                for (UpLoadPath upLoadPath : upLoadPaths) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("photoUrl", upLoadPath.getLocalPath());
                    jsonData.put("serverUrl", upLoadPath.getServerPaht());
                    jsonArray.put(jsonData);
                }
            }
            json.put("retCode", retCode);
            json.put("pictures", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a stored openCamera callback the built reply is discarded.
        if (captureCallback != null) {
            captureCallback.onCallBack(json.toString());
        }
    }

    /**
     * Same reply format as afterOpenCameraCallback, but sent to the callback stored by openPhoto.
     */
    public void afterOpenPhotoCallback(List<UpLoadPath> upLoadPaths, int retCode) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (upLoadPaths == null || upLoadPaths.size() == 0) {
                retCode = 13000;
            }
            if (upLoadPaths != null) {
                for (UpLoadPath upLoadPath : upLoadPaths) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("photoUrl", upLoadPath.getLocalPath());
                    jsonData.put("serverUrl", upLoadPath.getServerPaht());
                    jsonArray.put(jsonData);
                }
            }
            json.put("retCode", retCode);
            json.put("pictures", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (imageCallback != null) {
            imageCallback.onCallBack(json.toString());
        }
    }

    /**
     * Same reply format as afterOpenCameraCallback, but sent to the callback stored by addPhoto.
     */
    public void afterMultPhotoCallback(List<UpLoadPath> upLoadPathList, int retCode) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (upLoadPathList == null || upLoadPathList.size() == 0) {
                retCode = 13000;
            }
            if (upLoadPathList != null) {
                for (UpLoadPath upLoadPath : upLoadPathList) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("photoUrl", upLoadPath.getLocalPath());
                    jsonData.put("serverUrl", upLoadPath.getServerPaht());
                    jsonArray.put(jsonData);
                }
            }
            json.put("retCode", retCode);
            json.put("pictures", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (selectPhotoCallback != null) {
            selectPhotoCallback.onCallBack(json.toString());
        }
    }





    /**
     * Runs Constants.parseHtmlUrl on an IO thread and replies on the Android main thread. Success
     * gives {"resultData": path, "retCode": CODE_SUCCESS}; any error thrown in subscribe gives
     * only {"retCode": CODE_FAILED}.
     */
    public void parseHtml(final String url, final CallBackFunction function) {

        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                String path = Constants.parseHtmlUrl(url);
                emitter.onNext(path);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(String path) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("resultData", path);
                            json.put("retCode", CODE_SUCCESS);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        function.onCallBack(json.toString());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("retCode", CODE_FAILED);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        function.onCallBack(json.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
    //### 分享给H5
    public enum ShareCallbackCode {
        /**
         * Outcomes the host reports to afterShareCallback. CANCELED produces the same reply as
         * FAILED.
         */
        SUCCESS,
        CANCELED,
        FAILED
    }


    /**
     * A null argument gets the JSON error reply at once. Otherwise "title", "subTitle", "imageURL"
     * and "linkURL" are read, with "" for absent keys, and passed to WebActivity.gotoShare. The H5
     * reply is left to afterShareCallback.
     */
    private void gotoSharePage(JSONObject jsonObject, CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        }else {
            String title = "";
            String subTitle = "";
            String imageURL = "";
            String linkURL = "";
            try {
                title = jsonObject.optString("title");
                subTitle = jsonObject.optString("subTitle");
                imageURL = jsonObject.optString("imageURL");
                linkURL = jsonObject.optString("linkURL");

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                json.put("retCode", CODE_SUCCESS);
                json.put("retInfo", INFO_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            shareCallback = function;
            WebActivity ctxWeb = (WebActivity) ctx;
            ctxWeb.gotoShare(title,subTitle,imageURL,linkURL);
            shareCallback = function;

        }
    }

    /**
     * Converts the host's share result into the reply for the stored share callback, e.g. SUCCESS
     * gives {"retCode":"00000","retInfo":INFO_SUCCESS}.
     */
    public void afterShareCallback(ShareCallbackCode code) {
        JSONObject json = new JSONObject();
        try {
            switch (code) {
                case FAILED:
                    json.put("retCode", CODE_FAILED);
                    json.put("retInfo", INFO_SHARE_FAILED);
                    break;
                case CANCELED:
                    json.put("retCode", CODE_FAILED);
                    json.put("retInfo", INFO_SHARE_FAILED);
                    break;
                case SUCCESS:
                    json.put("retCode", CODE_SUCCESS);
                    json.put("retInfo", INFO_SUCCESS);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (shareCallback != null) {
            shareCallback.onCallBack(json.toString());
        }
    }

    /**
     * Looks the name up in regHandlerList and replies {"data":{"isSupport":bool}} with success. A
     * missing "functionName" reads as "" and yields false.
     */
    private void checkSupportFunction(JSONObject jsonObject, CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        }else {
            boolean isSupprot = false;
            String functionName = jsonObject.optString("functionName");

            if (regHandlerList.contains(functionName)) {
                isSupprot = true;
            }
            try {
                data.put("isSupport", isSupprot);
                json.put("retCode", CODE_SUCCESS);
                json.put("retInfo", INFO_SUCCESS);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());

        }
    }

    /**
     * Copies every top-level key of the argument into a String map under "emc_url_params" for
     * EMCEntryActivity. A null argument gets the JSON error reply.
     */
    private void launchEMC(JSONObject jsonObject, CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        }else {
            Intent it = new Intent();
            try {
                Iterator<String> it2 = jsonObject.keys();
                HashMap<String, String> urlParams = new HashMap<>();
                if (it2 != null){
                    while (it2.hasNext()){
                        String name = it2.next();
                        // getString turns non-string values into their text, e.g. 3 becomes "3",
                        // so the map always holds Strings.
                        String value = jsonObject.getString(name);
                        urlParams.put(name, value);
                    }
                }
                it.putExtra("emc_url_params", urlParams);
                it.setClass(ctx, EMCEntryActivity.class);
                // The activity is started here only when checkLogin returns true; otherwise
                // whatever happens next is left to AuthHelper.
                if(AuthHelper.getInstance().checkLogin(ctx, it)){
                    ctx.startActivity(it);
                }
                // Success is reported whether or not the EMC activity actually started.
                json.put("retCode", CODE_SUCCESS);
                json.put("retInfo", INFO_SUCCESS);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());

        }
    }

    public void loadPage(String urlStr) {
        String loadUrl = null;
        // The separator depends on whether the URL already has a query; a null URL takes the "?"
        // form.
        String urlUpData = (urlStr != null && urlStr.contains("?")) ? "&updata=" : "?updata=";
        String sUpData = getUpData();
        // getUpData is always computed and URL-encoded with the platform default charset, even on
        // the plain-load path where the result is not used.
        urlUpData = urlUpData + URLEncoder.encode(sUpData);

        if (isFromLoginPage) {
            loadUrl = urlStr + urlUpData;
            isFromLoginPage = false;
            // The URL has already been built, but a canceled login finishes the activity without
            // loading it.
            if (isLoginCanceled) {
                isLoginCanceled = false;
                ctx.finish();
                return;
            }
        } else if (isFromCommunityLoginPage) {
            // Reloads whatever page the web view currently shows; urlStr is ignored on this path.
            isFromCommunityLoginPage = false;
            webView.reload();
            return;
        } else {
            loadUrl = urlStr;
        }
        webView.loadUrl(loadUrl);
    }

    /**
     * POST variant of loadPage. It applies the same updata rule after login, but has no cancel or
     * community-reload handling, and sends sMessage as the request body.
     */
    public void postLoadPage(String urlStr, String sMessage) {
        String loadUrl = null;
        String sParams = null;
        String urlUpData = (urlStr != null && urlStr.contains("?")) ? "&updata=" : "?updata=";
        String sUpData = getUpData();
        urlUpData = urlUpData + URLEncoder.encode(sUpData);

        if (isFromLoginPage) {
            loadUrl = urlStr + urlUpData;
            isFromLoginPage = false;
        }  else {
            loadUrl = urlStr;
        }

        // A null message becomes an empty body.
        if (sMessage == null){
            sParams = new String();
        }else{
            sParams = sMessage;
        }
        // getBytes uses the platform default charset to turn the body into bytes.
        webView.postUrl(loadUrl, sParams.getBytes());
    }

    /**
     * Key string passed to DesUtil.encrypt and DesUtil.decrypt in getUpData.
     */
    private static final String SIGN_TOKEN = "<DES_KEY>";
    /**
     * Key string passed to DesUtil.encodeBySha1 when signing the user info in getUpData.
     */
    private static final String TOKEN = "<SIGN_KEY>";

    /**
     * Builds the updata value as {"data": payload, "sign": signature}. The signature is computed
     * over the plain prepareUserInfo JSON, whichever form goes into the payload.
     */
    private String getUpData(){
        String jString = prepareUserInfo().toString();
        String encData = "";
        String sign = "";
        // With this flag false, the payload is the plain user-info JSON rather than DES output.
        boolean desEncryptEnable = false;
        if (desEncryptEnable){
            encData = DesUtil.encrypt(jString, SIGN_TOKEN);
        }
        else{
            encData = jString;
        }
        try{
            DesUtil.decrypt(encData, SIGN_TOKEN);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            sign = DesUtil.encodeBySha1(jString, TOKEN);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A failed signature leaves sign as "", and the JSON is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_DATA, encData);
            json.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Needs a "url" key; a null argument or a missing "url" gets the JSON error reply. Otherwise
     * the reply is success in both branches, sent before any login completes.
     */
    private void gotoLogin(JSONObject jsonObject, CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        }else {

            if (!jsonObject.has("url")) {
                try {
                    json.put("retCode", CODE_JSON_ERROR);
                    json.put("retInfo", INFO_JSON_ERROR);
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
            } else {
                String url = "";
                try {
                    url = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent it = new Intent();
                try {
                    json.put("retCode", CODE_SUCCESS);
                    json.put("retInfo", INFO_SUCCESS);
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The login state is read synchronously to choose the branch.
                boolean islogin = isLogin.executeUseCase().blockingSingle();
                if (islogin) {
                    // Setting the flag first makes loadPage append updata to the url and then
                    // clear the flag.
                    isFromLoginPage = true;
                    loadPage(url);
                    function.onCallBack(json.toString());
                } else {

                    // The login screen is opened by action string. The extras tell it the request
                    // came from this bridge, plus the return url and the current reqUrl.
                    it.setAction("com.galdarix.uhome.uplus.account.presentation.LoginActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("requestKey", "JSBridge");
                    bundle.putString("retUrl", url);
                    bundle.putString("reqUrl", reqUrl);
                    it.putExtras(bundle);
                    ctx.startActivity(it);
                    function.onCallBack(json.toString());

                }
            }

        }
    }


    /**
     * Answers with values saved in "h5Settings". A key ending in "_" is a prefix: {"key":"cart_"}
     * returns every saved entry whose name starts with "cart_". Any other key returns just that
     * entry, with "" when it is absent.
     */
    private void getJsonByNameOrPrefix(JSONObject jsonObject,
                                       CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        } else {
            if (!jsonObject.has("key")) {
                try {
                    json.put("retCode", CODE_JSON_ERROR);
                    json.put("retInfo", INFO_JSON_ERROR);
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
            } else {
                try {
                    String key = jsonObject.getString("key");
                    // getAll gives a snapshot of every stored entry, scanned in the prefix case.
                    Map<String, ?> all = settings.getAll();
                    if (key.endsWith("_")) {
                        Iterator<String> it = all.keySet().iterator();
                        while (it.hasNext()) {
                            String name = it.next();
                            if (name.startsWith(key)) {
                                // toString keeps the reply a flat map of strings; entries written
                                // by saveJsonAsMap are already strings.
                                data.put(name, all.get(name).toString());
                            }
                        }
                    } else {
                        // getString with default "" means an unknown key still yields success with
                        // an empty value.
                        String value = settings.getString(key, "");
                        data.put(key, value);
                    }
                    json.put("retCode", CODE_SUCCESS);
                    json.put("retInfo", INFO_SUCCESS);
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
            }
        }
    }

    /**
     * Writes each top-level key as a string preference and replies success with an empty data
     * object. A null argument gets the JSON error reply.
     */
    private void saveJsonAsMap(JSONObject jsonObject, CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        // The editor is created before the null check; nothing is written on the error path.
        SharedPreferences.Editor editor = settings.edit();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        }else {
            try {
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Values are stored as their text: 3 becomes "3" and a nested object becomes
                    // its JSON string. An existing key is overwritten.
                    editor.putString(key, jsonObject.get(key).toString());
                }
                // commit writes synchronously, so a following getJsonByNameOrPrefix call sees the
                // new values.
                editor.commit();
                json.put("retCode", CODE_SUCCESS);
                json.put("retInfo", INFO_SUCCESS);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());

        }
    }

    /**
     * Replies {"data":{"lon": index 1, "lan": index 0}} from the network-provider location; the
     * argument is not used.
     */
    private void getUserLocation(JSONObject jsonObject, CallBackFunction function) {
        double loacation[] = CommonUtils.getLocation(ctx, "network");
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("retCode", CODE_SUCCESS);
            json.put("retInfo", INFO_SUCCESS);
            data.put("lon", loacation[1]);
            data.put("lan", loacation[0]);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        function.onCallBack(json.toString());
    }

    private void getUserInfo(JSONObject jsonObject, CallBackFunction function) {

        function.onCallBack(prepareUserVerifiction().toString());
    }

    /**
     * Signs the "data" payload for H5. All spaces, tabs, CRs and LFs are stripped from it, then
     * appId, appKey and "timestamp" are appended, and the whole string is MD5-hashed. E.g. data "{
     * \"a\": 1 }" with timestamp "42" hashes "{\"a\":1}" + appId + appKey + "42".
     */
    private void getSignCode(JSONObject jsonObject, CallBackFunction function) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (jsonObject == null) {
            try {
                json.put("retCode", CODE_JSON_ERROR);
                json.put("retInfo", INFO_JSON_ERROR);
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
            return;
        }
        // body keeps the original, unstripped payload and is echoed back beside the signature.
        String body = jsonObject.optString(KEY_DATA);
        StringBuilder sb = new StringBuilder();
        String str = jsonObject.optString(KEY_DATA);
        if (str == null) {
            str = "";
        }
        str = str.replaceAll(" ", "");
        str = str.replaceAll("\t", "");
        str = str.replaceAll("\r", "");
        str = str.replaceAll("\n", "");
        String sequenceId = jsonObject.optString("timestamp");
        sb.append(str);
        // StringBuilder appends a null appId or appKey as the text "null", so the signature still
        // depends on their current values.
        sb.append(appId).append(appKey);
        sb.append(sequenceId);
        String signatrue = getSignValue(sb.toString());
        try {
            data.put("sign", signatrue);
            data.put("body", body);
            json.put("retCode", CODE_SUCCESS);
            json.put("retInfo", INFO_SUCCESS);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        function.onCallBack(json.toString());
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes: 32 characters, or "" if hashing throws.
     */
    private String getSignValue(String string) {
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.toString().getBytes("utf-8"));
            String hex = "0123456789abcdef";
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xF0 before the shift keeps negative bytes correct. Byte -93 (0xA3)
                // gives high nibble 10, 'a', and low nibble 3, '3'.
                result.append(String.valueOf(hex.charAt((bytes[i] & 0xF0) >> 4)));
                result.append(String.valueOf(hex.charAt(bytes[i] & 0x0F)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * Accessors for the request and return URLs. Only reqUrl is read elsewhere, by gotoLogin.
     */
    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getRetUrl() {
        return retUrl;
    }

    public void setRetUrl(String retUrl) {
        this.retUrl = retUrl;
    }
}
