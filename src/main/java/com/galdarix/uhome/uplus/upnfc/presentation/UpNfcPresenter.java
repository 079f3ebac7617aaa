/*
 * Turns the data read from an NFC tag into one outcome: open a target page, close with a failure,
 * or send a local broadcast. dealIntent reads the tag payload as a URI, and its "untype" parameter
 * picks a branch: scene, device or jump. Each branch may check the network, the login state and
 * whether the user's device or family lists have refreshed. Where login or a refresh is still
 * pending, one UpUserDomainListener is stored in userDomainListener and decides the outcome when
 * its event arrives. Every outcome goes back to the view, and destroy stops any late callback from
 * reaching a released view.
 */
package com.galdarix.uhome.uplus.upnfc.presentation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galdarix.uhome.nfc.service.NFCUtil;
import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upnfc.R;
import com.galdarix.uhome.uplus.upnfc.UpNfcInjection;
import com.galdarix.uhome.uplus.upnfc.UpNfcUtil;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.vdn.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * @function：NFC页===>拿到intent，判断业务 -> 业务处理 ->跳转正确页面
 **/
public class UpNfcPresenter implements UpNfcContract.Presenter {
    /**
     * Used as the Context for toasts, string lookups and LocalBroadcastManager.
     */
    UpNfcActivity activity;

    /**
     * Compared in jumpLogin against the scheme, host and fragment of the URL shown by the page
     * below this one.
     */
    private final static String pathLoginActivity = "mpaas://usercenter";

    static final String TAG = UpNfcPresenter.class.getSimpleName();

    private UpNfcContract.View view;
    /**
     * Filled in dealNfcData with every query parameter of the tag URI. Each branch removes the
     * keys it has consumed, and generateUrl appends what remains to the target URL. The "original"
     * device path replaces the whole contents.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * Subscription of the current long-link lookup. It is disposed before a new lookup starts and
     * again in destroy.
     */
    private Disposable longLink;
    /**
     * Holds at most one pending listener. Each register method overwrites it, and
     * unRegisterUserDomainListener sets it back to null.
     */
    private UpUserDomainListener userDomainListener;

    /**
     * Intent action of the local broadcast built in sendBroadcast.
     */
    private String action = "com.galdarix.uhome.uplus.nfc.BC_BIND_ENTRANCE_NFC";

    /**
     * Set by destroy. The device-handling methods test it first, so callbacks that arrive after
     * destroy do nothing.
     */
    private boolean isPresenterDestroy = false;

    /**
     * Class names that getLastPageActivity skips when it looks for the page underneath this flow.
     * Matching is by exact name.
     */
    private final List<String> transitionActivities = Arrays.asList("com.galdarix.uhome.uplus.upnfc.presentation.UpNfcActivity",
            "com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity",
            "com.galdarix.uhome.uplus.device.presentation.devicedetail.detailpatch.prepare.DeviceDetaiDataPreparelActivity");
    /**
     * H5 container activity names. jumpLogin inspects the page below only when its class is one of
     * these.
     */
    private final List<String> pathH5Activitys = Arrays.asList("com.alipay.mobile.nebulacore.ui.H5Activity",
            "com.galdarix.uhome.uplus.hainer.activity.HainerActivity");

    /**
     * Bound to the looper of the thread that builds the presenter. Only sendDelayBroadcast uses
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Query key under which NFCInfo's custom field is appended on the "original" path.
     */
    private String customKey = "nfccustom";

    /**
     * Registers this presenter with the view, so the view can call back into it.
     */
    public UpNfcPresenter(UpNfcContract.View view, UpNfcActivity activity) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * After this, jumpPage, showFailToast and jumpWholeHouse return without doing anything.
     */
    private void cleanView() {
        this.view = null;
    }

    /**
     * Entry point for the tag intent. Missing or empty extras, or a tag that yields no data, end
     * at once with jumpPage(false, null).
     */
    @Override
    public void dealIntent(Intent intent) {
        // 通过tag把数据全部读出来
        UpNfcUtil.upTrace("读取");
        if (intent == null || intent.getExtras() == null || intent.getExtras().isEmpty()) {
            Log.d(TAG, "intent is null finish");
            jumpPage(false, null);
            return;
        }
        String nfcData = UpNfcUtil.getNfcDataFromTag(intent);
        if (TextUtils.isEmpty(nfcData)) {
            Log.d(TAG, "nfcData is null finish");
            jumpPage(false, null);
            return;
        }
        dealNfcData(nfcData);
    }

    /**
     * Parses the payload as a URI. For example, "?untype=T&sid=5&fid=9" puts all three entries
     * into paramsMap before the branch is chosen. A missing untype, or one getNfcAction cannot
     * map, fails the flow, and only the unmapped case shows a toast.
     */
    private void dealNfcData(String nfcData) {
        Uri uri = Uri.parse(nfcData);
        String type = uri.getQueryParameter("untype");

        // All parameters are copied before the type check, so every branch can later forward the
        // ones it did not consume.
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            paramsMap.put(name, uri.getQueryParameter(name));
        }

        if (TextUtils.isEmpty(type)) {
            Log.d(TAG, "nfc untype is null so give up!");
            jumpPage(false, null);
            return;
        }
        UpNfcUtil.NfcAction action = UpNfcUtil.NfcAction.getNfcAction(type);
        if (action == null) {
            Log.d(TAG, "nfc untype is not match so give up!");
            new MToast(activity, activity.getString(R.string.nfc_read_data_fail));
            jumpPage(false, null);
            return;
        }
        switch (action) {
            case ORIGINAL:
                Log.d(TAG, "dealOriginalAction uri = " + uri.toString());
                Log.d(TAG, "NFCInfo nfcData：" + nfcData);
                // blockingSingle holds the calling thread until the connectivity use case emits
                // its first value.
                if (!NetInjection.provideIsNetConnected().executeUseCase().blockingSingle()) {
                    new MToast(activity, R.string.nfc_read_net_err);
                    jumpPage(false, null);
                    return;
                }

                // Parsing is asynchronous. On success, the device ID and product code from NFCInfo
                // go down the same device path as DEVICE, tagged "original".
                NFCUtil.parseNFCTagData(nfcData, new ICallback<NFCInfo>() {
                    @Override
                    public void onSuccess(NFCInfo nfcInfo) {
                        Log.d(TAG, "NFCInfo result：" + nfcInfo.toString());
                        dealDeviceOriginalAction(nfcInfo.getDeviceID(), nfcInfo.getProductCode(), nfcInfo, "original");
                    }

                    @Override
                    public void onFailure(uSDKError uSDKError) {
                        Log.d(TAG, "NFCInfo result err：" + uSDKError.toString());
                        new MToast(activity, R.string.nfc_read_net_err);
                        jumpPage(false, null);
                    }
                });
                break;
            case SCENE:
                dealSceneAction(uri);
                break;
            case JUMP:
                dealJumpAction(uri);
                break;
            case DEVICE:
                Log.d(TAG, "dealDeviceAction uri = " + uri.toString());
                // DEVICE takes "did" and "model" straight from the URI and has no NFCInfo, so the
                // null argument is expected here.
                dealDeviceOriginalAction(uri.getQueryParameter("did"), uri.getQueryParameter("model"), null, "device");
                break;
            // Only logs. The view is not told to jump.
            default:
                Log.d(TAG, "nfc untype is not match so give up!");
                break;
        }
    }

    private void dealSceneAction(Uri uri) {
        // Removes the consumed keys first so they are not appended a second time by generateUrl.
        paramsMap.remove("sid");
        paramsMap.remove("fid");
        paramsMap.remove("untype");
        Log.d(TAG, "dealSceneAction uri = " + uri.toString());
        String sceneId = uri.getQueryParameter("sid");
        String familyId = uri.getQueryParameter("fid");

        if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(familyId)) {
            Log.d(TAG, "dealSceneAction sceneId or familyId is null give up!");
            new MToast(activity, activity.getString(R.string.nfc_read_data_fail));
            jumpPage(false, null);
            return;
        }
        // With fid=9, sid=5 and a leftover x=1, the URL carries
        // familyId=9&sceneId=5&up_url_source=nfc and then x, appended through generateUrl with
        // encoding.
        final String sceneUrlJump = generateUrl(String.format("https://appserver.example/app/scene/index.html?tab=nfcExecScene&familyId=%s&sceneId=%s&up_url_source=nfc", Uri.encode(familyId), Uri.encode(sceneId)), paramsMap);
        Log.d(TAG, "sceneUrlJump：" + sceneUrlJump);
        if (AuthHelper.isLogin()) {
            Log.d(TAG, "dealSceneAction user is login");
            jumpPage(true, sceneUrlJump);
        } else {
            Log.d(TAG, "dealSceneAction user not login");
            // Waits for one of three token events. Whichever arrives, it checks the login state
            // again, then jumps or fails, and unregisters itself.
            userDomainListener = (e, domain) -> {
                if (TextUtils.equals(e, "onRefreshTokenFailure") || TextUtils.equals(e, "onRefreshTokenSuccess") || TextUtils.equals(e, "onLoadCachedToken")) {
                    Log.d(TAG, "dealSceneAction receive action = " + e);
                    if (AuthHelper.isLogin()) {
                        jumpPage(true, sceneUrlJump);
                    } else {
                        jumpPage(false, null);
                    }
                    unRegisterUserDomainListener();
                }
            };
            // The listener is registered before jumpLogin starts, so a token event raised during
            // login is caught. jumpLogin's RET_FAIL path unregisters it again.
            registerUserDomainListener();
            jumpLogin();
        }
    }

    /**
     * Handles a tag that has a product code but no device ID. A logged-in user gets a closed page
     * and a delayed broadcast with an empty device ID. Otherwise it waits for a device-list
     * refresh after login.
     */
    private void dealActionByProCode(final String proCode, final NFCInfo nfcInfo, final String untype) {
        if (isPresenterDestroy) {
            return;
        }
        if (AuthHelper.isLogin()) {
            Log.d(TAG, "dealActionByProCode is login");
            jumpPage(false, null);
            sendDelayBroadcast("", proCode, nfcInfo, untype);
        } else {
            Log.d(TAG, "dealActionByProCode user not login");
            registerDeviceActionListener(null, proCode, nfcInfo, untype);
            jumpLogin();
        }
    }

    /**
     * Leads to one of three outcomes. With no device and no product code, the flow fails. With
     * only a product code, it goes to dealActionByProCode. With a device ID, it resolves the user
     * first, logging in or waiting for the device-list refresh if needed, and then calls the
     * five-argument overload.
     */
    final void dealDeviceOriginalAction(final String deviceId, final String proCode, final NFCInfo nfcInfo, final String untype) {
        if (isPresenterDestroy) {
            return;
        }
        // Removed so these keys are not appended to the detail-page URL.
        paramsMap.remove("did");
        paramsMap.remove("untype");
        if (TextUtils.isEmpty(deviceId)) {
            if (TextUtils.isEmpty(proCode)) {
                Log.d(TAG, "dealDeviceOriginalAction deviceId is null give up!");
                jumpPage(false, null);
            } else {
                dealActionByProCode(proCode, nfcInfo, untype);
            }
            return;
        }
        if (AuthHelper.isLogin()) {
            Log.d(TAG, "dealDeviceOriginalAction user is login");
            User user = UpUserDomainInjection.provideUserDomain().getUser();
            if (user == null) {
                // 随时注意空指针
                Log.d(TAG, "dealDeviceOriginalAction user is null give up!");
                view.showNoDevice();
                jumpPage(false, null);
                return;
            }
            // If the device list is not refreshed yet, the listener reruns the check with the
            // fresh user once onRefreshDeviceListSuccess arrives.
            if (!UpUserDomainInjection.provideUserDomain().isRefreshDeviceListCompleted()) {
                registerDeviceActionListener(deviceId, proCode, nfcInfo, untype);
                return;
            }
            dealDeviceOriginalAction(user, deviceId, proCode, nfcInfo, untype);
        } else {
            Log.d(TAG, "dealDeviceOriginalAction user not login");
            registerDeviceActionListener(deviceId, proCode, nfcInfo, untype);
            jumpLogin();
        }
    }

    /**
     * A device the current user does not own closes the page and broadcasts the tag data instead.
     * An owned device opens its detail page.
     */
    private void dealDeviceOriginalAction(User user, final String deviceId, final String proCode, final NFCInfo nfcInfo, final String untype) {
        if (isPresenterDestroy) {
            return;
        }
        if (user.getDeviceById(deviceId) == null) {
            Log.d(TAG, "dealDeviceOriginalAction device is not current user");
            jumpPage(false, null);
            sendDelayBroadcast(deviceId, proCode, nfcInfo, untype);
            return;
        }
        Log.d(TAG, "dealDeviceOriginalAction device is current user");
        String deviceDetailJump;
        // On the "original" path, the map is rebuilt from NFCInfo. Because generateUrl runs
        // without encoding here, a null custom value is skipped rather than appended, and model is
        // encoded by hand. Other paths append the leftover tag parameters with encoding.
        if ("original".equals(untype)) {
            paramsMap.clear();
            paramsMap.put(customKey, nfcInfo.getCustom());
            paramsMap.put("model", Uri.encode(nfcInfo.getProductCode()));

            deviceDetailJump = generateUrl(String.format("http://uplus.galdarix.com/uplusapp/DeviceList/DetailView.html?deviceId=%s&up_url_source=nfc", Uri.encode(deviceId)), paramsMap, false);
        } else {
            deviceDetailJump = generateUrl(String.format("http://uplus.galdarix.com/uplusapp/DeviceList/DetailView.html?deviceId=%s&up_url_source=nfc", Uri.encode(deviceId)), paramsMap);
        }

        Log.d(TAG, "dealDeviceOriginalAction deviceDetailJump：" + deviceDetailJump);
        jumpPage(true, deviceDetailJump);
    }

    /**
     * Posts the broadcast 100 ms later on the handler. Both callers have already called
     * jumpPage(false, null) before this.
     */
    private void sendDelayBroadcast(final String deviceId, final String proCode, final NFCInfo nfcInfo, final String untype) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(deviceId, proCode, nfcInfo, untype);
            }
        }, 100);
    }

    /**
     * NFCInfo is serialized with Gson. A null NFCInfo, or a failed serialization, sends an empty
     * string. The broadcast stays inside the app process because it goes through
     * LocalBroadcastManager.
     */
    private void sendBroadcast(String deviceId, String proCode, NFCInfo nfcInfo, String untype) {
        String resultJson = "";
        try {
            Gson gson = new Gson();
            if (nfcInfo != null) {
                resultJson = gson.toJson(nfcInfo);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendBroadcast gson err:" + e.getMessage());
        }
        Intent intent = new Intent(action);
        intent.putExtra("prod_code", proCode);
        intent.putExtra("devid", deviceId);
        intent.putExtra("nfc_info", resultJson);
        intent.putExtra("untype", untype);
        Log.d(TAG, "The MessageModule sendBroadcast prod_code:" + proCode + "  devid: " + deviceId + " nfc_info:" + resultJson + " untype:" + untype);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Reacts only to the two device-list refresh events. Failure closes the page. Success reruns
     * the ownership check with domain.getUser(). Either way it unregisters itself.
     */
    private void registerDeviceActionListener(final String deviceId, final String proCode, final NFCInfo nfcInfo, final String untype) {
        userDomainListener = (e, domain) -> {
            if (TextUtils.equals(e, "onRefreshDeviceListFailure")) {
                jumpPage(false, null);
                unRegisterUserDomainListener();
            } else if (TextUtils.equals(e, "onRefreshDeviceListSuccess")) {
                Log.d(TAG, "dealDeviceAction receive action = " + e);
                dealDeviceOriginalAction(domain.getUser(), deviceId, proCode, nfcInfo, untype);
                unRegisterUserDomainListener();
            }
        };
        registerUserDomainListener();
    }

    /**
     * The "uncode" parameter holds the target. A target containing "wholeHouse" goes through the
     * login and family checks. Any other target is resolved by getLongLink.
     */
    private void dealJumpAction(Uri uri) {
        paramsMap.remove("uncode");
        paramsMap.remove("untype");
        Log.d(TAG, "dealJumpAction uri = " + uri.toString());
        String targetUrl = uri.getQueryParameter("uncode");
        Log.d(TAG, "dealJumpAction target url = " + targetUrl);
        if (TextUtils.isEmpty(targetUrl)) {
            Log.d(TAG, "dealJumpAction uncode is null");
            new MToast(activity, activity.getString(R.string.nfc_read_data_fail));
            jumpPage(false, null);
            return;
        }
        if (targetUrl.contains("wholeHouse")) {
            if (AuthHelper.isLogin()) {
                Log.d(TAG, "dealJumpAction user is login");
                User user = UpUserDomainInjection.provideUserDomain().getUser();
                if (user == null) {
                    // 随时注意空指针
                    Log.d(TAG, "dealJumpAction user is null give up!");
                    jumpWholeHouse(false, null);
                    return;
                }
                // If the family list is not refreshed yet, the flow continues from
                // registerWhJumpActionListener when the refresh finishes.
                if (!UpUserDomainInjection.provideUserDomain().isRefreshFamilyListCompleted()) {
                    registerWhJumpActionListener(targetUrl);
                    return;
                }
                dealWholeHouse(targetUrl, user);
            } else {
                Log.d(TAG, "dealJumpAction user not login");
                registerWhJumpActionListener(targetUrl);
                jumpLogin();
            }
        } else {
            getLongLink(targetUrl);
        }
    }

    /**
     * onRefreshCompleted and onRefreshFailed are handled the same way: with a user, dealWholeHouse
     * decides the outcome; without one, the flow closes through jumpPage, not jumpWholeHouse.
     */
    private void registerWhJumpActionListener(String targetUrl) {
        userDomainListener = (e, domain) -> {
            if (TextUtils.equals(e, "onRefreshCompleted") || TextUtils.equals(e, "onRefreshFailed")) {
                Log.d(TAG, "dealJumpAction receive action = " + e);
                User user = domain.getUser();
                if (user == null) {
                    // 随时注意空指针
                    Log.d(TAG, "dealJumpAction user is null give up!");
                    jumpPage(false, null);
                } else {
                    dealWholeHouse(targetUrl, user);
                }
                unRegisterUserDomainListener();
            }
        };
        registerUserDomainListener();
    }

    /**
     * Succeeds only when the current family has info and at least one device. For example, target
     * "…/wholeHouse" with family ID 42 becomes "…/wholeHouse?familyId=42&up_url_source=nfc". The
     * "?" is added as is, with no check for an existing query.
     */
    private void dealWholeHouse(String targetUrl, User user) {
        Family currentFamily = user.getCurrentFamily();
        if (currentFamily == null || currentFamily.getInfo() == null) {
            Log.d(TAG, "dealJumpAction family data is not ready");
            jumpWholeHouse(false, null);
            return;
        }
        if (!currentFamily.getDeviceList().isEmpty()) {
            Log.d(TAG, "dealJumpAction family device is not empty name = " + currentFamily.getInfo().getFamilyName());
            jumpWholeHouse(true, targetUrl + String.format("?familyId=%s&up_url_source=nfc", user.getCurrentFamily().getInfo().getFamilyId()));
        } else {
            Log.d(TAG, "dealJumpAction family device is empty name = " + currentFamily.getInfo().getFamilyName());
            jumpWholeHouse(false, null);
        }
    }

    /**
     * If the page below is an H5 container whose URL is the user-center login, it is marked with
     * the "uplusFinish" extra and finished before checkLogin runs. Only RET_FAIL drops the pending
     * listener and closes this page. Other results leave the listener waiting for user-domain
     * events.
     */
    private void jumpLogin() {
        Activity lastPageActivity = getLastPageActivity();
        if (lastPageActivity != null) {
            String pathActivityName = lastPageActivity.getClass().getName();
            if (pathH5Activitys.contains(pathActivityName)) {
                if (lastPageActivity.getIntent() != null) {
                    String lastUrl = lastPageActivity.getIntent().getStringExtra("h5ParamVdnUrl");
                    // The path and query are ignored, so any URL whose scheme, host and fragment
                    // match pathLoginActivity counts as the login page.
                    String lastUrlMainPart = getMainPart(lastUrl);
                    Log.i(TAG, "jumpLogin lastUrl:" + lastUrl);
                    Log.i(TAG, "jumpLogin lastUrlMainPart:" + lastUrlMainPart);
                    if (pathLoginActivity.equals(lastUrlMainPart)) {
                        lastPageActivity.getIntent().putExtra("uplusFinish", "fromUpNfcActivity");
                        lastPageActivity.finish();
                    }
                }
            }
        }

        AuthHelper.checkLogin(authResult -> {
            if (authResult == AuthHelper.AuthResult.RET_FAIL) {
                Log.i(TAG, "jumpLogin jump");
                unRegisterUserDomainListener();
                jumpPage(false, null);
            }
        });
    }

    /**
     * 获取url的主要部分
     */
    private String getMainPart(String sourceUrl) {
        if (null == sourceUrl) {
            return null;
        }
        Uri uri = Uri.parse(sourceUrl);
        StringBuilder sb = new StringBuilder();
        if (Utils.isNotEmptyString(uri.getScheme())) {
            sb.append(uri.getScheme());
            sb.append("://");
        }
        if (Utils.isNotEmptyString(uri.getHost())) {
            sb.append(uri.getHost());
        }
        if (Utils.isNotEmptyString(uri.getFragment())) {
            sb.append("#");
            sb.append(uri.getFragment());
        }
        return sb.toString();
    }

    private boolean isTransitionActivity(Activity activity) {
        return transitionActivities.contains(activity.getClass().getName());
    }

    /**
     * 获取最后一个不是我们自己的页面
     */
    private Activity getLastPageActivity() {
        // Walks the stack from the last element, which is the most recently pushed, down to the
        // first. It returns the first non-null activity that is not a transition page, or null if
        // none is found or the stack is empty.
        Stack<Activity> activityStack = ActivityLifecycle.getInstance().getActivityStack();
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null && !isTransitionActivity(activity)) {
                return activity;
            }
        }
        return null;
    }

    private void getLongLink(String targetUrl) {
        // Any earlier lookup is cancelled first, so only one result can reach the view.
        if (longLink != null && !longLink.isDisposed()) {
            longLink.dispose();
        }
        if (!NetInjection.provideIsNetConnected().executeUseCase().blockingSingle()) {
            new MToast(activity, R.string.nfc_read_net_err);
            jumpPage(false, null);
            return;
        }
        // The use case runs on the io scheduler and its result is handled on the main thread. An
        // empty result or an error shows the failure toast. A non-empty result gets
        // up_url_source=nfc and the leftover tag parameters appended with encoding.
        longLink = UpNfcInjection.provideGetLongLink().executeUseCase(targetUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultJump -> {
                    Log.d(TAG, "getLongLink result = " + resultJump);
                    view.dismissLoadingDialog();
                    if (TextUtils.isEmpty(resultJump)) {
                        showFailToast();
                    } else {
                        paramsMap.put("up_url_source", "nfc");
                        resultJump = generateUrl(resultJump, paramsMap);
                        Log.i(TAG, "getLongLink resultJump:" + resultJump);
                        jumpPage(true, resultJump);
                    }
                }, e -> {
                    e.printStackTrace();
                    Log.w(TAG, "getLongLink fail");
                    showFailToast();
                });
    }

    /**
     * Steps in order: cancel the lookup, release the view, set the flag that stops later device
     * callbacks, and remove any pending listener.
     */
    @Override
    public void destroy() {
        Log.d(TAG, "nfc activity destroy!");
        if (longLink != null && !longLink.isDisposed()) {
            longLink.dispose();
        }
        cleanView();
        isPresenterDestroy = true;
        unRegisterUserDomainListener();
    }

    private void registerUserDomainListener() {
        Log.d(TAG, "registerUserDomainListener is null " + (userDomainListener == null));
        // Nothing is registered when no listener has been built.
        if (userDomainListener != null) {
            UpUserDomainInjection.provideUserDomain().registerListener(userDomainListener);
        }
    }

    private void unRegisterUserDomainListener() {
        Log.d(TAG, "unRegisterUserDomainListener is null " + (userDomainListener == null));
        // Nulling the field makes a second call a no-op. Each listener calls this after its first
        // decisive event, so it acts only once.
        if (userDomainListener != null) {
            UpUserDomainInjection.provideUserDomain().unregisterListener(userDomainListener);
            userDomainListener = null;
        }
    }

    /**
     * An empty or null map returns fullUrl unchanged. With isEncode true, each value goes through
     * Uri.encode before appendQueryParameter. With isEncode false, entries with null values are
     * skipped. The appended order follows HashMap iteration, which is not fixed.
     */
    private String generateUrl(String fullUrl, Map<String, String> paramsMap, Boolean isEncode) {
        if (paramsMap == null || paramsMap.size() < 1) {
            return fullUrl;
        }
        Uri.Builder uriBuilder = Uri.parse(fullUrl).buildUpon();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (isEncode) {
                uriBuilder.appendQueryParameter(entry.getKey(), Uri.encode(entry.getValue()));
            } else {
                if (entry.getValue() != null) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return uriBuilder.build().toString();
    }

    /**
     * Default form, which encodes every value.
     */
    private String generateUrl(String fullUrl, Map<String, String> paramsMap) {
        return generateUrl(fullUrl, paramsMap, true);
    }

    /**
     * Checks the view, so calls made after destroy are dropped. The same check guards
     * showFailToast and jumpWholeHouse.
     */
    final void jumpPage(boolean success, String jumpUrl) {
        if (view == null) {
            return;
        }
        view.jumpPage(success, jumpUrl);
    }

    private void showFailToast() {
        if (view == null) {
            return;
        }
        view.showFailToast();
    }

    private void jumpWholeHouse(boolean success, String jumpUrl) {
        if (view == null) {
            return;
        }
        view.jumpWholeHouse(success, jumpUrl);
    }

    /**
     * This class is generated by Lancet.
     */
    private static final class _lancet {
        private _lancet() {
        }

        /**
         * The four static methods here carry Proxy and TargetClass annotations for
         * android.util.Log's d, e, i and w. Each prints through Log when
         * LogSysTool.isNeedOriginPrint returns true. Otherwise it sends "[tag]msg" to UpHookLogger
         * and returns 0.
         */
        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                 return Log.d(tag, msg);
           } else {
               LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
          }
        }

        @Proxy("e")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                 return Log.e(tag, msg);
           } else {
               LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
                return 0;
          }
        }

        @Proxy("i")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                 return Log.i(tag, msg);
           } else {
               LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
                return 0;
          }
        }

        @Proxy("w")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                 return Log.w(tag, msg);
           } else {
               LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
                return 0;
          }
        }
    }
}
