/*
 * Connects a plugin call named umsUnifyPayOrder to the unified payment provider. execute reads
 * payInfo and payType from the call arguments and maps the pay type name to a two-digit channel
 * key. It then installs a listener on the shared UpUmsPayManager and hands the request to the
 * manager's provider. sendPayRequest returns nothing, so the outcome reaches onResult only through
 * that listener, which must be set first. Any argument problem or exception reports the 000001
 * parameter error instead.
 */
package com.galdarix.uhome.uplus.upumsunifypayplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.upumsunifypayplugin.util.UpUmsPayManager;

import org.json.JSONObject;

/**
 * 银联商务统一支付插件
 *
 * 参数
 *  {payType:"weixin"|"alipay"|"alipayMini"|"umspay",payInfo:"..."}
 * 结果返回
 *  {"resultMsg":"","resultCode":""}
 */
public class UpUmsPayPluginAction extends UpPluginAction {

    public static final String ACTION_NAME = "umsUnifyPayOrder";

    public UpUmsPayPluginAction(PluginPlatform pluginPlatform) {
        super.setPluginPlatform(pluginPlatform);
    }

    @Override
    public void execute(String method, JSONObject args, Activity activity) {
        super.execute(method, args, activity);
        try {
            // getString throws when payInfo is missing, and the catch below then reports a
            // parameter error; an empty string is rejected here explicitly.
            final String payInfo = args.getString("payInfo");
            if(payInfo.isEmpty()){
                invokeIllegalEmptyResult(args.toString(),null);
                return;
            }
            String payTypeStr=args.getString("payType");
            String payTypeKey="";
            int payType=-1;
            // The mapping takes two steps, name to index and then index to channel key. For
            // example, "alipayMini" gives 2 and then "04", and "umspay" gives 3 and then "03". An
            // unknown name keeps -1, so no key is set.
            switch (payTypeStr){
                case "weixin":
                    payType=0;
                    break;
                case "alipay":
                    payType=1;
                    break;
                case "alipayMini":
                    payType=2;
                    break;
                case "umspay":
                    payType=3;
                    break;
            }
            switch (payType){
                case 0:
                    payTypeKey="01";
                    break;
                case 1:
                    payTypeKey="02";
                    break;
                case 2:
                    payTypeKey="04";
                    break;
                case 3:
                    payTypeKey="03";
                    break;
            }
            // An empty key is only possible here when payType held an unrecognised name.
            if(payTypeKey.isEmpty()){
                invokeIllegalEmptyResult(args.toString(),null);
                return;
            }
            // The manager holds one listener, so each call replaces the previous one and later
            // results go to the newest action. Results are always reported with the success code
            // 000000; whether the payment itself succeeded shows only in the resultCode inside the
            // data.
            UpUmsPayManager.getInstance().setUpUmsPayListener((resultCode,resultMsg)->{
                invokeSuccessResult(decodePayInfoData(resultCode,resultMsg));
            });
            UpUmsPayManager.getInstance().getUpUmsPayProvider().sendPayRequest(activity,payInfo,payTypeKey);
        } catch (Exception e) {
            invokeIllegalEmptyResult(args.toString(),null);
            e.printStackTrace();
        }
    }

    void invokeSuccessResult(Object data){
        onResult(ResultUtil.createJsonResult("000000",
                "调用接口成功", data));
    }

    protected void invokeIllegalEmptyResult(String args, Object data) {
        onResult(ResultUtil.createJsonResult("000001",
                "参数错误" + "(" + args + ")", data));
    }

    /*解析支付结果*/
    private JSONObject decodePayInfoData(String resultCode,String resultMsg){
        JSONObject result = new JSONObject();
        try{
            result.put("resultCode",resultCode);
            result.put("resultMsg",resultMsg);
        }catch (Exception e){
        }
        return result;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
