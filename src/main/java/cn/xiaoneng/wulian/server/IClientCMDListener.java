/*
 * Declares one hook per command that XNService can receive, each returning an int result.
 * XNService calls the matching hook on the object from Ntalker's getClientCMDReceiver before it
 * runs the default Ntalker action. It runs that action only when the hook returns 0, so any other
 * value stops the default action.
 */
package cn.xiaoneng.wulian.server;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.EChatType;

public interface IClientCMDListener {
    public int initSDKCMD(Context ctx,String siteid,String appkey,String extendparams);
    public int enableDebugCMD(boolean iDebug);
    public int loginCMD(String uid,String uname,int ulevel,String extendparams);
    public int logoutCMD();
    public int startAtionCMD(TrailActionBody trailparams);
    public int startChatCMD(Context ctx,String settingid,String settingname,String peeruid,String peername,ChatParamsBody chatparams,EChatType chatType,String extendparams);
    public int startIntelligentServiceCMD(Context ctx, String settingid, String settingname, ChatParamsBody chatparams,@NonNull String productionKey,@NonNull String productionSecret, @NonNull String productionCode, @NonNull String faqId,@NonNull String phoneNum,@NonNull String userId,@NonNull String accessToken);
    public int stopCallChatCMD();
}
