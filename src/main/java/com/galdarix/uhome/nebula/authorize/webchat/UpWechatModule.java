/*
 * Bridges two H5 actions, WeChat payment and launching a WeChat mini program, to native action
 * objects. onPrepare registers both action names and creates the shared UpWxPayPlugin delegate,
 * and handleEvent then routes each event by its action name. Each action object is built on first
 * use and then kept. Its callback is replaced on every call, so results go back through the latest
 * bridge context.
 */
package com.galdarix.uhome.nebula.authorize.webchat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.authorize.webchat.action.NebulaLaunchWxMiniProgram;
import com.galdarix.uhome.nebula.authorize.webchat.action.NebulaOpenWxPay;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.wxpay.UpWxPayPlugin;

/**
 * @Description Wechat module
 *
 */

public class UpWechatModule extends H5SimplePlugin {
   
   public static final String WECHAT_PAY = "wechatPay";
   public static final String WECHAT_LAUNCH_MINI_PROGRAM = "launchWxMiniProgram";
   
   /**
    * Created in onPrepare and set as the delegate on both action objects, so onPrepare must run
    * before any event is handled or the delegate passed is null.
    */
   private UpWxPayPlugin upWxPayPlugin;
   private NebulaOpenWxPay nebulaOpenWxPay;
   private NebulaLaunchWxMiniProgram launchWxMiniProgram;

   public UpWechatModule() {
   }

   @Override
   public void onPrepare(H5EventFilter filter) {
      super.onPrepare(filter);
      filter.addAction(WECHAT_PAY);
      filter.addAction(WECHAT_LAUNCH_MINI_PROGRAM);
      //init UpWxPayPlugin delegate
      upWxPayPlugin = new UpWxPayPlugin();
   }

   @Override
   public boolean handleEvent(H5Event event, H5BridgeContext context) {
      NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(),
            event.getParam());
      boolean ret = true;
      // Any other action name falls to default and returns false, reporting the event as not
      // handled here.
      switch (event.getAction()) {
      case WECHAT_PAY:
         wechatPay(event, context);
         break;
      case WECHAT_LAUNCH_MINI_PROGRAM:
         launchWxMiniProgram(event, context);
         break;
      default:
         ret = false;
         break;
      }
      return ret;
   }
   
   private void wechatPay(H5Event event, H5BridgeContext context) {
      if (nebulaOpenWxPay == null) {
         // Built only once, with the activity of the first wechatPay event; later events reuse
         // this object and that first activity.
         nebulaOpenWxPay = new NebulaOpenWxPay(event.getActivity());
         nebulaOpenWxPay.setDelegate(upWxPayPlugin);
      }
      // Reset on each call, so this payment's result is sent through this event's context rather
      // than an earlier one's.
      nebulaOpenWxPay.setCallback((success, result, callbackContext) -> {
         JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
         NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
         context.sendBridgeResult(jsonObject);
      });
      nebulaOpenWxPay.execute(event, context);
   }
   
   private void launchWxMiniProgram(H5Event event, H5BridgeContext context) {
      NebulaLog.logger().error("isNeedFindPlugin in other config，actionName ={}", event.getAction());
      // If the config does not authorize the event, no action object is created or run and a
      // no-authentication result is sent instead.
      if (NebulaHelper.isAuthorizeForConfig(event)) {
         if (launchWxMiniProgram == null) {
            launchWxMiniProgram = new NebulaLaunchWxMiniProgram(event.getActivity());
            launchWxMiniProgram.setDelegate(upWxPayPlugin);
         }
         launchWxMiniProgram.setCallback((success, result, callbackContext) -> {
            JSONObject jsonObject = NebulaHelper.convertJsonObject(result);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
            context.sendBridgeResult(jsonObject);
         });
         launchWxMiniProgram.execute(event, context);
      } else {
         NebulaHelper.sendNoAuthenticationResult(context);
      }
   }
}
