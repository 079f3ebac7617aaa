/*
 * Singleton entry point for checking and requesting runtime permission groups. Initialization
 * loads the permission document config through UpConfigManager and primes Limit48hManager. The
 * manager counts as initialized only when that config is non-null, so the request, open and query
 * methods report error 10001 until it is. A request is first converted into a PermissionRequest.
 * If nothing is disallowed it is answered at once; when custom alerts are off it goes through
 * RxPermissions, and otherwise to the multi, single or location-only executor on the UI thread.
 * Context-only requests are stored in requestActionMap under the action's hash code, and
 * PermissionActivity is started with that id so the action can later be taken back with
 * removeAction.
 */
package com.galdarix.uhome.uppermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uppermission.activity.PermissionActivity;
import com.galdarix.uhome.uppermission.activity.RequestPermissionAction;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;
import com.galdarix.uhome.uppermission.config.Limit48hManager;
import com.galdarix.uhome.uppermission.config.MultiDocManager;
import com.galdarix.uhome.uppermission.config.PermissionDocConfig;
import com.galdarix.uhome.uppermission.config.SingleDocManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.executor.CheckPermission;
import com.galdarix.uhome.uppermission.executor.MultiPermission;
import com.galdarix.uhome.uppermission.executor.OpenSystemPermission;
import com.galdarix.uhome.uppermission.executor.QuerySystemPermission;
import com.galdarix.uhome.uppermission.executor.SingleLocationPermission;
import com.galdarix.uhome.uppermission.executor.SinglePermission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.trace.TraceProvider;
import com.galdarix.uhome.uppermission.util.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionManager {

  /**
   * Module key under which UpConfigManager holds the PermissionDocConfig data.
   */
  private static final String CONFIG_MODULE_NAME = "Permissions";

  /**
   * Static and shared by every caller; it stays null until setTraceProvider is called, and
   * getTraceProvider returns whatever was set last.
   */
  private static TraceProvider traceProvider;

  public static final String REQUEST_ACTION_ID = "requestActionId";

  /**
   * Volatile so that isInitialized, which reads without the lock, sees the value written inside
   * the synchronized initialize.
   */
  private volatile boolean isInit;

  private PermissionDocConfig permissionDocConfig;

  private Context appContext;

  /**
   * Keyed by the string form of each action's hashCode, the same string placed in the
   * PermissionActivity intent; an entry stays here until removeAction takes it out.
   */
  private final Map<String, RequestPermissionAction> requestActionMap = new ConcurrentHashMap<>();

  public static final String CONFIG_DEFAULT_LANG = "zh";

  /**
   * Holder idiom: the instance, and with it the first initialize call, is created on the first
   * getInstance, and JVM class initialization makes that creation thread-safe.
   */
  private static class SingletonHolder {
    private static final PermissionManager instance = new PermissionManager();
  }

  public static PermissionManager getInstance() {
    return SingletonHolder.instance;
  }

  private PermissionManager() {
    initialize(AppContext.getContext());
  }

  /**
   * If the config was missing, isInit stays false, so a later call retries the whole sequence,
   * including the logger and Limit48h setup, instead of logging "already initialized".
   */
  public synchronized void initialize(Context context) {
    if (!isInit) {
      appContext = context.getApplicationContext();
      UpPermissionLog.initialize();
      initConfigData();
      // The single and multi doc managers are initialized only with a non-null config, which is
      // also the condition that sets isInit.
      if(permissionDocConfig != null){
        isInit = true;
        initSinglePermissionDoc();
        initMultiPermissionDoc();
      }else{
        UpPermissionLog.logger().error("PermissionManager init permission doc config error");
      }
    } else {
      UpPermissionLog.logger().debug("PermissionManager already initialized");
    }
  }

  private void initConfigData() {
    this.permissionDocConfig = UpConfigManager.getInstance()
        .optConfigData(CONFIG_MODULE_NAME, PermissionDocConfig.class);
    Limit48hManager.getInstance().initLimitData();
  }

  private void initSinglePermissionDoc() {
    SingleDocManager.getInstance().initialize(permissionDocConfig);
  }

  private void initMultiPermissionDoc(){
    MultiDocManager.getInstance().initialize(permissionDocConfig);
  }

  public boolean isInitialized(){
    return isInit;
  }

  public void setLimit48hMap(ArrayMap<Permission, String> limit48hMap) {
    Limit48hManager.getInstance().setLimit48hMap(limit48hMap);
  }

  /**
   * Performs no initialization check; it uses the stored application context when present,
   * otherwise the caller's context, while the proxy still receives the caller's context.
   */
  public void checkPermission(Context context, EnumSet<Permission> groupSet,
      PermissionCallBack callBack) {
    PermissionCallBackProxy callBackProxy = new PermissionCallBackProxy(context, groupSet, callBack);
    Context ctx = appContext != null ? appContext : context;
    new CheckPermission(ctx).execute(groupSet, callBackProxy);
  }

  /**
   * 采用rx的方式进行权限申请
   */
  public Observable<Boolean> requestObserverPermission(Activity activity,
      EnumSet<Permission> groupSet) {
    // Defaults isAllowAsk to true.
    return requestObserverPermission(activity, groupSet, true);
  }

  /**
   * 采用rx的方式进行权限申请
   */
  public Observable<Boolean> requestObserverPermission(Activity activity,
      EnumSet<Permission> groupSet,
      boolean isAllowAsk) {

    // Fails through the returned Observable rather than throwing, so the subscriber's error
    // handler receives the message.
    if(!isInitialized()){
      UpPermissionLog.initialize();
      UpPermissionLog.logger().debug("requestPermission PermissionManager not initialized onError");
      return Observable.error(new Throwable("please initialize PermissionManager first"));
    }

    UpPermissionLog.logger().debug("requestObserverPermission start");
    // The callback flow is wrapped into an Observable that emits a single isAllAllow value and
    // then completes. A PermissionError becomes a Throwable carrying its toString text.
    // subscribeOn makes requestPermission run on the main thread at subscription time.
    if (permissionDocConfig.isShowCustomAlert()) {
      return Observable.<Boolean>create(emitter -> requestPermission(activity, groupSet, new PermissionCallBack() {
        @Override
        public void onResult(boolean isAllAllow, List<String> allowList, List<String> disAllowList) {
          UpPermissionLog.logger().debug("requestObserverPermission isAllowed = {}, allowed = {}, disAllowed = {}", isAllAllow, allowList, disAllowList);
          emitter.onNext(isAllAllow);
          emitter.onComplete();
        }

        @Override
        public void onError(PermissionError permissionError) {
          UpPermissionLog.logger().debug("requestObserverPermission error {}", permissionError);
          emitter.onError(new Throwable(permissionError.toString()));
        }
      }, isAllowAsk)).subscribeOn(AndroidSchedulers.mainThread());
    } else {
      // This branch goes straight to RxPermissions, without the media/storage conflict check and
      // doc-configuration check that requestPermission applies.
      PermissionRequest permissionRequest = PermissionUtil.convertPermissionRequest(activity, groupSet, isAllowAsk);
      return noCustomDialogRequest(activity, permissionRequest);
    }
  }

  /**
   * The RxPermissions request emits whether all of the disallowed permissions were granted. When
   * nothing is disallowed, it emits true only if the no-need list is empty. For example, if
   * disallowed is empty and no-need is [X], it emits false without showing any system prompt.
   */
  private Observable<Boolean> noCustomDialogRequest(Activity activity, PermissionRequest request) {
    UpPermissionLog.logger().debug("noCustomDialogRequest start");
    List<String> requestList = request.getDisAllowed();
    UpPermissionLog.logger().debug("noCustomDialogRequest requestList = {}", requestList);
    if (requestList != null && !requestList.isEmpty()) {
      RxPermissions rxPermissions = new RxPermissions(activity);
      return rxPermissions.request(requestList.toArray(new String[0]));
    } else {
      UpPermissionLog.logger().debug("noCustomDialogRequest requestList is empty, noNeedList is {}", request.getNoNeedRequestList());
      return Observable.just(request.getNoNeedRequestList().isEmpty());
    }
  }

  /**
   * Runs the RxPermissions flow on the main thread and turns its boolean into a callback, updating
   * the Limit48h records along the way.
   */
  private void noCustomDialogRequest(Activity activity, PermissionRequest request,
      PermissionCallBack callBack) {
    noCustomDialogRequest(activity, request)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          UpPermissionLog.logger().debug("noCustomDialogRequest result is {}", result);
          List<String> originNoNeedList = request.getNoNeedRequestList();
          // On success every previously allowed and newly requested permission counts as granted.
          // isAllAllow is still false when the no-need list is non-empty. For example, allowed
          // [A], disallowed [B] and no-need [C] report (false, [A, B], [C]).
          if (result) {
            List<String> allows = new ArrayList<>(request.getAllowed());
            allows.addAll(request.getDisAllowed());
            Limit48hManager.getInstance().clearLimitRecord(allows);
            UpPermissionLog.logger().debug("noCustomDialogRequest allowed is {}", allows);
            callBack.onResult(originNoNeedList.isEmpty() ? true : false, allows, originNoNeedList);
          } else {
            // On refusal the grant state is re-read through splitPermission. Granted entries have
            // their limit records cleared, and denied ones get their limit time updated.
            ArrayList<String> allow = new ArrayList<>();
            ArrayList<String> dis = new ArrayList<>();
            PermissionUtil.splitPermission(activity, request.getRequestSet(), allow, dis);
            Limit48hManager.getInstance().clearLimitRecord(allow);
            Limit48hManager.getInstance().updateLimitTime(dis);
            UpPermissionLog.logger().debug("noCustomDialogRequest allowed is {}, dis is {}", allow, dis);
            callBack.onResult(false, allow, dis);
          }
        }, throwable -> {
          UpPermissionLog.logger().error("noCustomDialogRequest error", throwable);
          // This mutates the request's own disallowed list, so the no-need entries are reported as
          // disallowed together with the rest.
          request.getDisAllowed().addAll(request.getNoNeedRequestList());
          callBack.onResult(false, request.getAllowed(), request.getDisAllowed());
        });
  }

  /**
   * 申请权限
   */
  public void requestPermission(Activity activity, EnumSet<Permission> groupSet,
      PermissionCallBack callBack) {
    // Defaults isAllowAsk to true.
    requestPermission(activity, groupSet, callBack, true);
  }

  /**
   * 申请权限
   */
  public void requestPermission(Activity activity, EnumSet<Permission> groupSet,
      PermissionCallBack callBack, boolean isAllowAsk) {

    // The proxy is built before the initialization check so that even the early errors pass
    // through it.
    PermissionCallBackProxy callBackProxy = new PermissionCallBackProxy(activity, groupSet,
        callBack);

    if (!isInitialized()) {
      UpPermissionLog.initialize();
      UpPermissionLog.logger().debug("requestPermission PermissionManager not initialized onError");
      callBackProxy.onError(new PermissionError(10001, "请先初始化PermissionDocConfig"));
      return;
    }

    // MEDIA cannot be combined with STORAGE or STORAGE_R; such a request fails with error 10006
    // before any conversion.
    if (groupSet.contains(Permission.MEDIA)
        && (groupSet.contains(Permission.STORAGE) || groupSet.contains(Permission.STORAGE_R))) {
      UpPermissionLog.logger().debug("requestPermission can not request media and storage permission both");
      callBackProxy.onError(new PermissionError(10006, "不能同时申请媒体和存储卡权限"));
      return;
    }

    UpPermissionLog.logger().debug("requestPermission start");
    PermissionRequest permissionRequest = PermissionUtil.convertPermissionRequest(activity, groupSet, isAllowAsk);

    List<String> allows = permissionRequest.getAllowed();
    List<String> disAllows = permissionRequest.getDisAllowed();

    UpPermissionLog.logger().debug("requestPermission convert request allowed = {}, disAllowed = {}, noAsk = {}, group = {}, disAllowGroup = {}, noNeed = {}", allows, disAllows, permissionRequest.getNoAskList(), permissionRequest.getRequestGroupList(), permissionRequest.getDisAllowGroup(), permissionRequest.getNoNeedRequestList());

    // With nothing to ask for, no-need entries are still reported as disallowed. For example,
    // allowed [A] and no-need [B] give onResult(false, [A], [B]), while an empty no-need list
    // gives true.
    if (disAllows.isEmpty()) {
      UpPermissionLog.logger().debug("requestPermission no disAllowed onResult allowed = {}", allows);
      disAllows.addAll(permissionRequest.getNoNeedRequestList());
      callBackProxy.onResult(disAllows.isEmpty(), allows, disAllows);
    } else {
      // checkConfigured has already sent error 10000 through the proxy when it returns false.
      if(!checkConfigured(callBackProxy, permissionRequest)){
        return;
      }

      boolean isShowCustomDialog = permissionDocConfig.isShowCustomAlert();
      UpPermissionLog.logger().debug("requestPermission isShowCustomDialog={}", isShowCustomDialog);
      if (!isShowCustomDialog) {
        noCustomDialogRequest(activity, permissionRequest, callBackProxy);
      } else {
        // Both the dialog-based executors are started from the UI thread.
        activity.runOnUiThread(() -> {
          final boolean isSingle = permissionRequest.isSingleRequest();
          /*
           * 多个权限的请求逻辑
           * */
          if (!isSingle) {
            new MultiPermission(activity).execute(permissionRequest, callBackProxy);
          } else {

            /*单个定位权限单独处理*/
            if(onlyLocationRequest(permissionRequest)){
              new SingleLocationPermission(activity, permissionRequest, callBackProxy).execute();
            }else{
              new SinglePermission(activity).execute(permissionRequest, callBackProxy);
            }
          }
        });
      }
    }
  }

  /**
   * 判断是否是单独的定位权限申请 如果是，单独处理
   * */
  private boolean onlyLocationRequest(PermissionRequest permissionRequest) {
    EnumSet<Permission> set = EnumSet
        .of(Permission.LOCATION, Permission.LOCATION_FINE, Permission.LOCATION_COARSE);
    EnumSet<Permission> requestSet = permissionRequest.getRequestSet();

    return set.containsAll(requestSet) && !requestSet.isEmpty();
  }

  /**
   * Skips the check when custom alerts are off. Otherwise a multi request needs every group
   * configured in MultiDocManager and stops at the first missing one, while a single request
   * checks only the first group in SingleDocManager.
   */
  private boolean checkConfigured(PermissionCallBack callBack, PermissionRequest request) {
    boolean isShowCustomDialog = permissionDocConfig.isShowCustomAlert();

    if (!isShowCustomDialog) {
      return true;
    }

    boolean isConfig = true;
    List<Permission> permissionList = request.getRequestGroupList();

    /*多个权限申请*/
    if (!request.isSingleRequest()) {
      for (Permission permission : permissionList) {
        if (!MultiDocManager.getInstance().isPermissionConfigured(permission)) {
          isConfig = false;
          UpPermissionLog.logger().debug("permission manager multi checkConfigured permission = {}, isConfig = {}", permission.name(), isConfig);
          break;
        }
      }
    } else {
      // A single request is taken to have at least one group in its list; an empty list would
      // throw here.
      Permission permission = permissionList.get(0);
      isConfig = SingleDocManager.getInstance().isPermissionConfigured(permission);
      UpPermissionLog.logger().debug("permission manager single checkConfigured permission = {}, isConfig = {}", permission.name(), isConfig);
    }

    if (!isConfig) {
      callBack.onError(new PermissionError(10000, "此权限没有相关配置文案"));
      return false;
    }
    
    return true;
  }

  public void openSystemPermission(Activity activity, String groupName,
      SinglePermissionCallBack callBack) {
    if(!isInitialized()){
      UpPermissionLog.initialize();
      UpPermissionLog.logger().debug("openSystemPermission PermissionManager not initialized onError");
      callBack.onError(new PermissionError(10001, "请先初始化PermissionDocConfig"));
      return;
    }

    // An empty or null group name is reported with the same code 10001 and message as the
    // not-initialized case.
    if (groupName == null || groupName.isEmpty()) {
      UpPermissionLog.logger().debug("openSystemPermission PermissionManager permission not allow  null");
      callBack.onError(new PermissionError(10001, "请先初始化PermissionDocConfig"));
      return;
    }

    OpenSystemPermission.getInstance().execute(activity, groupName, callBack);
  }

  public void querySystemPermission(Activity activity, ArrayList<String> permissionNameList,
      PermissionCallBack callBack) {
    if(!isInitialized()){
      UpPermissionLog.initialize();
      UpPermissionLog.logger().debug("openSystemPermission PermissionManager not initialized onError");
      callBack.onError(new PermissionError(10001,  "请先初始化PermissionDocConfig"));
      return;
    }
    // The name list is passed on to QuerySystemPermission unchecked.
    new QuerySystemPermission().execute(activity, permissionNameList, callBack);
  }

  public void requestPermissionWithContext(Context activity, EnumSet<Permission> groupSet,
      PermissionCallBack callBack) {
    // Defaults isAllowAsk to true.
    requestPermissionWithContext(activity, groupSet, callBack, true);
  }

  public void requestPermissionWithContext(Context context, EnumSet<Permission> groupSet,
      PermissionCallBack callBack, boolean isAllowAsk) {
    PermissionCallBackProxy proxy = new PermissionCallBackProxy(context, groupSet, callBack);
    if(!isInitialized()){
      UpPermissionLog.initialize();
      UpPermissionLog.logger().debug("requestPermissionWithContext PermissionManager not initialized onError");
      proxy.onError(new PermissionError(10001, "请先初始化PermissionDocConfig"));
      return;
    }
    UpPermissionLog.logger().debug("requestPermissionWithContext start");
    RequestPermissionAction requestPermissionAction = new RequestPermissionAction(groupSet,
        proxy, isAllowAsk);
    // Registered before the activity starts, so PermissionActivity can find the action from the id
    // carried in the intent.
    requestActionMap.put(String.valueOf(requestPermissionAction.hashCode()),
        requestPermissionAction);
    jumpToPermissionActivity(context, requestPermissionAction);
  }

  public RequestPermissionAction removeAction(String actionId) {
    return requestActionMap.remove(actionId);
  }

  private void jumpToPermissionActivity(Context context, RequestPermissionAction action) {
    Intent permissionIntent = new Intent(context, PermissionActivity.class);
    permissionIntent.putExtra(REQUEST_ACTION_ID, String.valueOf(action.hashCode()));
    // NEW_TASK allows starting the activity from a Context that is not an Activity, such as the
    // application context.
    permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(permissionIntent);
  }


  /**
   * Static, so the provider set here replaces the one seen by every caller of getTraceProvider.
   */
  public static void setTraceProvider(TraceProvider traceProvider) {
    PermissionManager.traceProvider = traceProvider;
  }

  public TraceProvider getTraceProvider(){
    return PermissionManager.traceProvider;
  }
}
