/*
 * Records a trace node for each step of a device binding flow: device info lookup, product type,
 * brand and info lookups, model check, SmartLink and softAp network setup, bind info lookup, and
 * old and new binding. Each step has a request form that builds a CS node and returns it, and a
 * response form that builds a CR node tied to the request node the caller passes back. For
 * SmartLink, softAp, softAp config info and bind info there are also forms that keep the request
 * node in a static field, so the response form needs no node argument. Every node is added to the
 * trace that getInstance gets from UpTraces under the name "bind". initContext must run before any
 * trace method, because every node reads the app version through the stored context.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.trace.UpTrace;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.updevice.trace.UpTraces;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上传 跟踪工具类
 */

public final class TraceUtils {

    /**
     * Read only by getVersion, which gets the package manager and package name through it, so it
     * has to be set by initContext before any request or response form runs.
     */
    private static Context mContext;

    /**
     * Written by getInstance on each call and otherwise only returned from it; the trace methods
     * never read this field directly.
     */
    private static UpTrace mUpTrace;

    /**
     * The CS node of the last request traced through a form that hands no node back to its
     * caller (SmartLink, softAp, softAp config info, bind info); the matching response forms
     * build their CR node against it.
     */
    private static UpTraceNode smartLinkNode, softApNode, softApInfoNode, bindInfoNode;

    /**
     * Keeps the context in a static field for getVersion, so one call covers every later trace
     * method.
     */
    public static void initContext(Context context) {
        mContext = context;
    }

    /**
     * Calls UpTraces.createTrace("bind") on every call and caches the result; each request and
     * response form adds its node through this. traceDestroy releases the trace under the same
     * name.
     */
    public static UpTrace getInstance() {
        mUpTrace = UpTraces.createTrace("bind");
        return mUpTrace;
    }

    /*********** 获取设备基本信息 ***********/
    public static UpTraceNode requestGetDeviceInfoTrace(String ipm){
        // The request and response forms of one step use identical business name and protocol
        // strings, so the CS and CR nodes describe the same call; changing one without the other
        // breaks that pairing.
        String businessName = "http://trace-service.example:7500/emuplus/device/v3.0/scanCode/deviceInfo";
        String protocol = "http";
        // The CS node marks the request side; the caller must keep the returned node and pass it
        // to responseGetDeviceInfoTrace as the parent of the CR node.
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        // Blocks on the first value emitted by the current-user use case, so this method runs
        // synchronously and does not return until a user is emitted.
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetDeviceInfo");//子系统
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号

        // The add result is only logged; the node is returned either way, so callers cannot tell
        // from the return value whether adding succeeded.
        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetDeviceInfo-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetDeviceInfo-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * node must be the CS node returned by requestGetDeviceInfoTrace; ipm, code, rrt and args are
     * stored as given, with no check for null or empty values.
     */
    public static void responseGetDeviceInfoTrace(UpTraceNode node,
                                                  String ipm,
                                                  String code,
                                                  String rrt,
                                                  String args){
        String businessName = "http://trace-service.example:7500/emuplus/device/v3.0/scanCode/deviceInfo";
        String protocol = "http";
        // createCrNode gets the request node as its third argument, which is what ties this
        // response to its request in the trace.
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetDeviceInfo");//子系统
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("rrt", rrt);//响应时间
        traceNode.putExtendInfo("args", args);//出参明细

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetDeviceInfo-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetDeviceInfo-CR traceNode:" + traceNode.toString());
    }

    /*********** 获取产品类型 ***********/
    public static UpTraceNode requestGetProdTypeTrace(){
        // Unlike the other lookups, the product type request carries no ipm; only version, user,
        // subsystem and version number are stored.
        String businessName = "http://trace-service.example:7500/emuplus/product/v3.0/getProdType";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetProdType");//子系统
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetProdType-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetProdType-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * Takes only code and rrt besides the node, to match the request form, which has no input
     * details.
     */
    public static void responseGetProdTypeTrace(UpTraceNode node,
                                                String code,
                                                String rrt){
        String businessName = "http://trace-service.example:7500/emuplus/product/v3.0/getProdType";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetProdType");//子系统
        traceNode.putExtendInfo("ver", getVersion());//版本号
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("rrt", rrt);//响应时间

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetProdType-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetProdType-CR traceNode:" + traceNode.toString());
    }

    /*********** 获取产品品牌 ***********/
    public static UpTraceNode requestGetProdBrandTrace(String ipm){
        // Same set of fields as the device info request, under the product brand business name and
        // subsystem.
        String businessName = "http://trace-service.example:7500/emuplus/product/v3.0/getProdBrand";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetProdBrand");//子系统
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetProdBrand-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetProdBrand-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * Stores ipm, code and rrt but no args, unlike the device info response.
     */
    public static void responseGetProdBrandTrace(UpTraceNode node,
                                                  String ipm,
                                                  String code,
                                                  String rrt){
        String businessName = "http://trace-service.example:7500/emuplus/product/v3.0/getProdBrand";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetProdBrand");//子系统
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("rrt", rrt);//响应时间
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetProdBrand-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetProdBrand-CR traceNode:" + traceNode.toString());
    }

    /*********** 获取设备/产品相关信息 ***********/
    public static UpTraceNode requestGetProdInfoTrace(String ipm){
        // Product info request; same field set as the brand request, under its own business name
        // and subsystem.
        String businessName = "http://trace-service.example:7500/emuplus/product/v3.0/getProdInfo";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetProdInfo");//子系统
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetProdInfo-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetProdInfo-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * node must come from requestGetProdInfoTrace so the CR node is tied to the matching CS node.
     */
    public static void responseGetProdInfoTrace(UpTraceNode node,
                                                  String ipm,
                                                  String code,
                                                  String rrt){
        String businessName = "http://trace-service.example:7500/emuplus/product/v3.0/getProdInfo";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "GetProdInfo");//子系统
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("rrt", rrt);//响应时间
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetProdInfo-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetProdInfo-CR traceNode:" + traceNode.toString());
    }

    /*********** 设备模板校验 ***********/
    public static UpTraceNode requestCheckModelTrace(Map<String,String> nodemap) {
        // A local step, so the business name is a plain label and the protocol is "local" instead
        // of http.
        String businessName = "checkModel";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "CheckModel");//子系统
        // Each map entry becomes its own extend-info item, written after subSys and before ver;
        // nodemap must be non-null because keySet is called on it, and an empty map adds no
        // entries.
        for (String key : nodemap.keySet()){
            String value = nodemap.get(key);
            traceNode.putExtendInfo(key, value);//入参明细
        }

        traceNode.putExtendInfo("ver", getVersion());//版本号
        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS CheckModel-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS CheckModel-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * nodeMap must be non-null; its entries are written last, after code and ver.
     */
    public static void responseCheckModelTrace(UpTraceNode node, Map<String,String> nodeMap) {
        String businessName = "checkModel";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("subSys", "CheckModel");//子系统
        // The code is always the fixed string "00000" whatever happened; any outcome detail can
        // only reach the node through nodeMap entries.
        traceNode.putExtendInfo("code", "00000");//错误码
        traceNode.putExtendInfo("ver", getVersion());//版本号
        for (String key : nodeMap.keySet()){
            String value = nodeMap.get(key);
            traceNode.putExtendInfo(key, value);//入参明细
        }

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS CheckModel-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS CheckModel-CR traceNode:" + traceNode.toString());
    }


    /*********** smartLink配网 ***********/
    public static UpTraceNode requestConfigBySmartLinkTrace(String ipm){
        // The configuration traces set neither rqHd nor uId, so unlike the lookup traces they do
        // not block on the current user; only subSys, cfg, ipm and ver are stored.
        String businessName = "configDeviceBySmartLink";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("subSys", "ConfigDevice");//子系统
        traceNode.putExtendInfo("cfg", "1");//1:smartlink,2:softAp
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号
        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS ConfigBySmartLink-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS ConfigBySmartLink-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * Same fields as the SmartLink request plus code; node must be the CS node from
     * requestConfigBySmartLinkTrace.
     */
    public static void responseConfigBySmartLinkTrace(UpTraceNode node, String ipm, String code){
        String businessName = "configDeviceBySmartLink";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("subSys", "ConfigDevice");//子系统
        traceNode.putExtendInfo("cfg", "1");//1:smartlink,2:softAp
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS ConfigBySmartLink-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS ConfigBySmartLink-CR traceNode:" + traceNode.toString());
    }

    /*********** softAp配网 ***********/
    public static UpTraceNode requestConfigBySoftApTrace(String ipm){
        // Same as the SmartLink request apart from business name and cfg value "2".
        String businessName = "configDeviceBySoftAp";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("subSys", "ConfigDevice");//子系统
        traceNode.putExtendInfo("cfg", "2");//1:smartlink,2:softAp
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS ConfigBySoftAp-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS ConfigBySoftAp-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * node must be the CS node from requestConfigBySoftApTrace; adds code to the request fields.
     */
    public static void responseConfigBySoftApTrace(UpTraceNode node, String ipm, String code){
        String businessName = "configDeviceBySoftAp";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("subSys", "ConfigDevice");//子系统
        traceNode.putExtendInfo("cfg", "2");//1:smartlink,2:softAp
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS ConfigBySoftAp-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS ConfigBySoftAp-CR traceNode:" + traceNode.toString());
    }

    /*********** 获取设备绑定信息 ***********/
    public static UpTraceNode requestGetBindInfoTrace(String did, String ipm) {
        // Local step; mtype "1" is set on both the request and response nodes. The device id key
        // here is "did", while the binding forms use "dId".
        String businessName = "getDeviceBindInfo";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("subSys", "GetBindInfo");//子系统
        traceNode.putExtendInfo("mtype", "1");
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("did", did);//设备ID
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号
        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetBindInfo-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetBindInfo-CS traceNode:" + traceNode.toString());
        // Also stores the node in bindInfoNode so traceGetBindInfoResponse and the five-argument
        // responseGetBindInfoTrace can close it without the caller keeping it; a later request
        // replaces the stored node.
        return bindInfoNode = traceNode;
    }

    /**
     * nodeMap must be non-null; its entries are written after ver. From the five-argument form
     * these are did, ipm, code, desc and rrt.
     */
    public static void responseGetBindInfoTrace(UpTraceNode node, Map<String,String> nodeMap) {
        String businessName = "getDeviceBindInfo";
        String protocol = "local";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("subSys", "GetBindInfo");//子系统
        traceNode.putExtendInfo("mtype", "1");
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("ver", getVersion());//版本号
        for (String key : nodeMap.keySet()){
            String value = nodeMap.get(key);
            traceNode.putExtendInfo(key, value);//入参明细
        }

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS GetBindInfo-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS GetBindInfo-CR traceNode:" + traceNode.toString());
    }

    /*********** 旧设备绑定 ***********/
    public static UpTraceNode requestUnSafeBindingTrace(String did, String ipm){
        // The old binding forms set mtype "2", while the new binding forms set "1"; both use
        // subSys "Binding" and the device id key "dId".
        String businessName = "http://trace-service.example:7500/emuplus/device/v3.0/old/binding";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("subSys", "Binding");//子系统
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("dId", did);//设备ID
        traceNode.putExtendInfo("mtype", "2");
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS Binding-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS Binding-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * node must be the CS node from requestUnSafeBindingTrace; did and ipm are passed again
     * because the CR node gets its own copy of these fields.
     */
    public static void responseUnSafeBindingTrace(UpTraceNode node,
                                                  String did,
                                                  String ipm,
                                                  String code,
                                                  String rrt){
        String businessName = "http://trace-service.example:7500/emuplus/device/v3.0/old/binding";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("subSys", "Binding");//子系统
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("dId", did);//设备ID
        traceNode.putExtendInfo("mtype", "2");
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("rrt", rrt);//响应时间
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS Binding-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS Binding-CR traceNode:" + traceNode.toString());
    }

    /*********** 新版本 设备绑定 ***********/
    public static UpTraceNode requestSafeBindingTrace(String did, String ipm){
        // New binding request; same field set as the old binding request, but with mtype "1" and
        // its own business name.
        String businessName = "http://trace-service.example:7500/emuplus/device/v3.0/binding-single";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCsNode(businessName, protocol);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("subSys", "Binding");//子系统
        traceNode.putExtendInfo("mtype", "1");
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("dId", did);//设备ID
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS binding-single-CS result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS binding-single-CS traceNode:" + traceNode.toString());
        return traceNode;
    }

    /**
     * node must be the CS node from requestSafeBindingTrace; stores the same fields as the old
     * binding response, with mtype "1".
     */
    public static void responseSafeBindingTrace(UpTraceNode node,
                                                  String did,
                                                  String ipm,
                                                  String code,
                                                  String rrt){
        String businessName = "http://trace-service.example:7500/emuplus/device/v3.0/binding-single";
        String protocol = "http";
        UpTraceNode traceNode = UpTraceNode.createCrNode(businessName, protocol, node);
        traceNode.putExtendInfo("rqHd", getVersionName());//版本信息
        traceNode.putExtendInfo("subSys", "Binding");//子系统
        traceNode.putExtendInfo("mtype", "1");
        traceNode.putExtendInfo("uId",
                UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId()); // 用户ID
        traceNode.putExtendInfo("dId", did);//设备ID
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("rrt", rrt);//响应时间
        traceNode.putExtendInfo("ver", getVersion());//版本号

        UpDeviceResult<String> result = getInstance().addTraceNode(traceNode);
        Log.logger().info("TRACEUTILS binding-single-CR result:" + result.getExtraData());
        Log.logger().info("TRACEUTILS binding-single-CR traceNode:" + traceNode.toString());
    }

    /*********** 旧调用形式：请求节点由本类保存 ***********/
    public static void requestConfigDeviceBySmartLinkTrace(String ipm) {
        // Keeps the returned CS node so the two-argument response can find it; a second request
        // before its response replaces the stored node.
        smartLinkNode = requestConfigBySmartLinkTrace(ipm);
    }

    public static void responseConfigDeviceBySmartLinkTrace(String ipm, String code) {
        // With no earlier request nothing is traced. The stored node is not cleared after use, so
        // calling the response again adds another CR node under the same request.
        if (smartLinkNode != null) {
            responseConfigBySmartLinkTrace(smartLinkNode, ipm, code);
        }
    }

    public static void requestConfigDeviceBySoftApTrace(String ipm) {
        // Stores the softAp CS node for responseConfigDeviceBySoftApTrace; a later call replaces
        // it.
        softApNode = requestConfigBySoftApTrace(ipm);
    }

    public static void responseConfigDeviceBySoftApTrace(String ipm, String code) {
        // Skips tracing when no softAp request was recorded; otherwise uses the last stored
        // request node as parent.
        if (softApNode != null) {
            responseConfigBySoftApTrace(softApNode, ipm, code);
        }
    }

    /**
     * Builds the CS node inline and keeps it only in softApInfoNode; nothing is returned, so the
     * two-argument response form is the only way to close it.
     */
    public static void requestGetSoftApDeviceConfigInfoTrace(String ipm) {
        UpTraceNode traceNode = UpTraceNode.createCsNode("getSoftApConfigInfo", "local");
        traceNode.putExtendInfo("subSys", "ConfigDevice");//子系统
        traceNode.putExtendInfo("cfg", "2");//1:smartlink,2:softAp
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("ver", getVersion());//版本号
        // addTraceNode is called inside the log argument, and Java evaluates the argument before
        // the call, so the node is added whatever the logger does with the message; removing this
        // line would also remove the add.
        Log.logger().info("TRACEUTILS GetSoftApConfigInfo-CS result:" + getInstance().addTraceNode(traceNode).getExtraData());
        // Stored only after the add, so the response form always uses a node that has already gone
        // through addTraceNode.
        softApInfoNode = traceNode;
    }

    public static void responseGetSoftApDeviceConfigInfoTrace(String ipm, String code) {
        // Returns without tracing when no config-info request was recorded, because createCrNode
        // would have no parent node.
        if (softApInfoNode == null) {
            return;
        }
        // Uses the same business name and protocol as the request form so the CR node pairs with
        // the stored CS node.
        UpTraceNode traceNode = UpTraceNode.createCrNode("getSoftApConfigInfo", "local", softApInfoNode);
        traceNode.putExtendInfo("subSys", "ConfigDevice");//子系统
        traceNode.putExtendInfo("cfg", "2");//1:smartlink,2:softAp
        traceNode.putExtendInfo("ipm", ipm);//入参明细
        traceNode.putExtendInfo("code", code);//错误码
        traceNode.putExtendInfo("ver", getVersion());//版本号
        Log.logger().info("TRACEUTILS GetSoftApConfigInfo-CR result:" + getInstance().addTraceNode(traceNode).getExtraData());
    }

    /**
     * Response of the bind info request traced last: device id, request details, error code,
     * error description and response.
     */
    public static void responseGetBindInfoTrace(String did, String ipm, String code, String desc, String rrt) {
        // Packs the five values into a map for the map-based response; a HashMap accepts null
        // values, and its iteration order decides the order in which responseGetBindInfoTrace
        // writes them.
        Map<String, String> nodeMap = new HashMap<>();
        nodeMap.put("did", did);
        nodeMap.put("ipm", ipm);
        nodeMap.put("code", code);
        nodeMap.put("desc", desc);
        nodeMap.put("rrt", rrt);
        // Goes through traceGetBindInfoResponse, so nothing is traced unless a bind info request
        // has been recorded in bindInfoNode.
        traceGetBindInfoResponse(nodeMap);
    }

    /**
     * The request fields come from params (did, ipm); the current user is read as in
     * requestGetBindInfoTrace.
     */
    public static void traceGetBindInfoRequest(Map<String, String> params) {
        // A missing key gives null, which is passed on as did or ipm unchanged; the call also
        // records bindInfoNode for the later response.
        requestGetBindInfoTrace(params.get("did"), params.get("ipm"));
    }

    /**
     * Map form of the bind info response; params supplies every field beyond the fixed ones, and
     * is only read when a request node exists.
     */
    public static void traceGetBindInfoResponse(Map<String, String> params) {
        // With no recorded request the response is skipped; the node is not cleared, so repeated
        // responses all attach to the last request.
        if (bindInfoNode != null) {
            responseGetBindInfoTrace(bindInfoNode, params);
        }
    }

    /**
     * Destroys the trace named "bind"; the stored request nodes are not cleared, so a response
     * form called after this still finds its request node.
     */
    public static void traceDestroy(){
        UpTraces.destroyTrace("bind");
    }

    /**
     * Prefixes the version for rqHd: versionName "3.2.1" gives "appVersion:3.2.1", a failed lookup
     * gives "appVersion:-1", and a null versionName gives "appVersion:null" through string
     * concatenation.
     */
    private static String getVersionName(){
        return "appVersion:" + getVersion();
    }

    /**
     * Reads versionName of this app's own package with flags 0; a NameNotFoundException is printed
     * and replaced by "-1", so the lookup never throws that exception to callers.
     */
    private static String getVersion(){
        String version;
        try {
            //包管理对象packageManager
            PackageManager packageManager = mContext.getPackageManager();
            //获取包对象info
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // "-1" is the fallback written into ver and rqHd when the package cannot be found.
            version = "-1";
        }
        return version;
    }
}
