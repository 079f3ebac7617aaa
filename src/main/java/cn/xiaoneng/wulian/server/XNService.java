/*
 * Runs as a started Android service that turns integer command codes in the "cmd" intent extra
 * into calls on the Ntalker singleton. Each start first registers this instance as Ntalker's
 * command listener and status listener, then reads the extras for the chosen command. Before each
 * Ntalker call, the object from getClientCMDReceiver, if there is one, gets the matching hook
 * call. The Ntalker action runs only when that hook returns 0. When the service is destroyed, it
 * broadcasts the restart request that XNReceiver acts on.
 */
package cn.xiaoneng.wulian.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.xiaoneng.activity.avr.CallActivity;
import cn.xiaoneng.avr.audio.IXNStatusListener;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.EChatType;
import cn.xiaoneng.uiapi.Ntalker;

/**
 * Implements both listener interfaces itself. Its command hooks all return 0 except
 * stopCallChatCMD, and its audio callbacks do nothing.
 */
public class XNService extends Service implements IClientCMDListener,IXNStatusListener {

	/**
	 * Returning null means clients cannot bind, so commands arrive only through startService
	 * intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// Registration happens on every start, before the switch, so it still happens when the
			// command code is 0 or unknown.
			Ntalker.getInstance().setClientCMDListener(this);
			Ntalker.getInstance().setXNStatusListener(this);
 
			// A missing "cmd" extra reads as 0 and falls to the default case, which leaves only
			// the registration above; XNReceiver's restart sends exactly 0. A null intent, which
			// the system can deliver when it restarts a sticky service, throws here and the catch
			// below skips the whole switch.
			int clientCmd=intent.getIntExtra("cmd", 0);
			Log.i("XNWulianServer", "XNWulianServerService onStartCommand clientCmd="+clientCmd);
			switch (clientCmd) {
				case 10001:
					String siteid=intent.getStringExtra("siteid");
					String appkey=intent.getStringExtra("appkey");
					int servertype=intent.getIntExtra("servertype", 0);
					String extendparams=intent.getStringExtra("extendparams");
					// Every case repeats this pattern: with no receiver, invokeRS stays 0 and the
					// Ntalker call runs; a receiver returning, say, 1 suppresses it.
					int invokeRS=0;
					if(Ntalker.getInstance().getClientCMDReceiver()!=null){
						invokeRS=Ntalker.getInstance().getClientCMDReceiver().initSDKCMD(getApplicationContext(), siteid, appkey, extendparams);
					}
					// servertype goes only to initSDK, while extendparams goes only to the hook.
					if(invokeRS==0){
						Ntalker.getInstance().initSDK(getApplicationContext(), siteid, appkey, servertype);
					}
					break;
				case 10002:
					boolean debugModel=intent.getBooleanExtra("debugModel", false);
					// invokeRS is declared in the 10001 case, but all cases share one switch scope
					// and its initializer runs only on that path. So each later case must assign 0
					// before reading it, or the variable would not be definitely assigned.
					invokeRS=0;
					if(Ntalker.getInstance().getClientCMDReceiver()!=null){
						invokeRS=Ntalker.getInstance().getClientCMDReceiver().enableDebugCMD(debugModel);
					}
					if(invokeRS==0){
						Ntalker.getInstance().enableDebug(debugModel);
					}
					break;
				case 10003:
					String uid=intent.getStringExtra("uid");
					String uname=intent.getStringExtra("uname");
					int userlevel=intent.getIntExtra("userlevel", 0);
					String extendparams2=intent.getStringExtra("extendparams");
					invokeRS=0;
					if(Ntalker.getInstance().getClientCMDReceiver()!=null){
						invokeRS=Ntalker.getInstance().getClientCMDReceiver().loginCMD(uid, uname, userlevel, extendparams2);
					}
					// The login hook also gets extendparams2, but Ntalker.login receives only uid,
					// uname and userlevel.
					if(invokeRS==0){
						Ntalker.getInstance().login(uid, uname, userlevel);
					}
			        break;	
				case 10004:
					invokeRS=0;
					if(Ntalker.getInstance().getClientCMDReceiver()!=null){
						invokeRS=Ntalker.getInstance().getClientCMDReceiver().logoutCMD();
					}
					if(invokeRS==0){
						Ntalker.getInstance().logout();
					}
					break;
				case 10005:
					// Missing string extras leave these fields null, and missing isvip or
					// userlevel extras become 0.
					TrailActionBody trailparams=new TrailActionBody();
					trailparams.ttl=intent.getStringExtra("ttl");
					trailparams.url=intent.getStringExtra("url");
					trailparams.sellerid=intent.getStringExtra("sellerid");
					trailparams.ref=intent.getStringExtra("ref");
					trailparams.orderid=intent.getStringExtra("orderid");
					trailparams.orderprice=intent.getStringExtra("orderprice");
					trailparams.isvip=intent.getIntExtra("isvip", 0);
					trailparams.userlevel=intent.getIntExtra("userlevel", 0);
					trailparams.ntalkerparam=intent.getStringExtra("ntalkerparam");
					invokeRS=0;
					if(Ntalker.getInstance().getClientCMDReceiver()!=null){
						invokeRS=Ntalker.getInstance().getClientCMDReceiver().startAtionCMD(trailparams);
					}
					if(invokeRS==0){
						Ntalker.getInstance().startAction(trailparams);
					}
					break;
				case 10006:
					
					String chattype=intent.getStringExtra("chattype");
					String settingid=intent.getStringExtra("settingid");
					String settingname=intent.getStringExtra("settingname");
					String kfuid=intent.getStringExtra("kfuid");
					String kfname=intent.getStringExtra("kfname");
					String extendparams3=intent.getStringExtra("extendparams");
					
					// The same extra keys and fields are read again for command 10007.
					ChatParamsBody chatparams=new ChatParamsBody();
					chatparams.startPageTitle=intent.getStringExtra("startPageTitle");
					chatparams.startPageUrl=intent.getStringExtra("startPageUrl");
					chatparams.matchstr=intent.getStringExtra("matchstr");
					chatparams.erpParam=intent.getStringExtra("erpParam");
					chatparams.itemparams.appgoodsinfo_type=intent.getIntExtra("appgoodsinfo_type", 0);
					chatparams.itemparams.clientgoodsinfo_type=intent.getIntExtra("clientgoodsinfo_type", 0);
					chatparams.itemparams.clicktoshow_type=intent.getIntExtra("clicktoshow_type", 0);
					chatparams.itemparams.itemparam=intent.getStringExtra("itemparam");
					chatparams.itemparams.goods_id=intent.getStringExtra("goods_id");
					chatparams.itemparams.goods_image=intent.getStringExtra("goods_image"); 
					chatparams.itemparams.goods_name=intent.getStringExtra("goods_name");
					chatparams.itemparams.goods_price=intent.getStringExtra("goods_price");
					chatparams.itemparams.goods_showurl=intent.getStringExtra("goods_showurl");
					chatparams.itemparams.goods_size=intent.getStringExtra("goods_size");
					chatparams.itemparams.goods_color=intent.getStringExtra("goods_color");
					chatparams.itemparams.goods_url=intent.getStringExtra("goods_url");
					chatparams.itemparams.itemparam=intent.getStringExtra("itemparam");
					
					// Only the exact string "CALL_CHAT" selects the call branch. Null or any other
					// value, including "ONLINE_CHAT", takes the online branch.
					if(EChatType.CALL_CHAT.name().equals(chattype)){
						int channelModel=intent.getIntExtra("channelmodel", 0);
						// The audio model is set before the hook runs, so it takes effect even
						// when the hook blocks startChat.
						Ntalker.getInstance().selectAudioModel(channelModel);
						String classname=intent.getStringExtra("chatclassname");
						Class<?> chatclass=CallActivity.class;
						// A null or blank name keeps CallActivity. An unknown name makes
						// Class.forName throw ClassNotFoundException, and the catch below then
						// ends the command before the hook or startChat is called, although
						// selectAudioModel has already run.
						if(classname!=null&&classname.trim().length()!=0){
							chatclass=Class.forName(classname);
						}
						invokeRS=0;
						if(Ntalker.getInstance().getClientCMDReceiver()!=null){
							invokeRS=Ntalker.getInstance().getClientCMDReceiver().startChatCMD(getApplicationContext(), settingid, settingname, kfuid, kfname, chatparams, EChatType.CALL_CHAT, extendparams3);
						}
						if(invokeRS==0){
							Ntalker.getInstance().startChat(getApplicationContext(), settingid, settingname, kfuid, kfname, chatparams, EChatType.CALL_CHAT, chatclass);
						}
					}else {
						invokeRS=0;
						if(Ntalker.getInstance().getClientCMDReceiver()!=null){
							invokeRS=Ntalker.getInstance().getClientCMDReceiver().startChatCMD(getApplicationContext(), settingid, settingname, kfuid, kfname, chatparams, EChatType.ONLINE_CHAT, extendparams3);
						}
						if(invokeRS==0){
							// The online branch uses the startChat overload without a chat type or
							// activity class, while the hook is still told ONLINE_CHAT.
							Ntalker.getInstance().startChat(getApplicationContext(), settingid, settingname, kfuid, kfname, chatparams);
						}
					}
					break;
				case 10007:
					// 从参数中获取智能机器人服务所需的参数
					String SettingId = intent.getStringExtra("SettingId");
					String SettingName = intent.getStringExtra("SettingName");
					String ProductionKey = intent.getStringExtra("ProductionKey");
					String ProductionSecret = intent.getStringExtra("ProductionSecret");
					String ProductionCode = intent.getStringExtra("ProductionCode");
					String FaqId = intent.getStringExtra("FaqId");
					String PhoneNum = intent.getStringExtra("PhoneNum");
					String UserId = intent.getStringExtra("UserId");
					String AccessToken = intent.getStringExtra("AccessToken");
					ChatParamsBody params=new ChatParamsBody();
					// 商品接待相关参数的设置
					params.startPageTitle=intent.getStringExtra("startPageTitle");
					params.startPageUrl=intent.getStringExtra("startPageUrl");
					params.matchstr=intent.getStringExtra("matchstr");
					params.erpParam=intent.getStringExtra("erpParam");
					params.itemparams.appgoodsinfo_type=intent.getIntExtra("appgoodsinfo_type", 0);
					params.itemparams.clientgoodsinfo_type=intent.getIntExtra("clientgoodsinfo_type", 0);
					params.itemparams.clicktoshow_type=intent.getIntExtra("clicktoshow_type", 0);
					params.itemparams.itemparam=intent.getStringExtra("itemparam");
					params.itemparams.goods_id=intent.getStringExtra("goods_id");
					params.itemparams.goods_image=intent.getStringExtra("goods_image");
					params.itemparams.goods_name=intent.getStringExtra("goods_name");
					params.itemparams.goods_price=intent.getStringExtra("goods_price");
					params.itemparams.goods_showurl=intent.getStringExtra("goods_showurl");
					params.itemparams.goods_size=intent.getStringExtra("goods_size");
					params.itemparams.goods_color=intent.getStringExtra("goods_color");
					params.itemparams.goods_url=intent.getStringExtra("goods_url");
					params.itemparams.itemparam=intent.getStringExtra("itemparam");
					// 开启智能机器人服务的接待
					invokeRS=0;
					if(Ntalker.getInstance().getClientCMDReceiver()!=null){
						// The seven service strings go to both the hook and Ntalker in the same
						// order as the interface's parameters.
						invokeRS=Ntalker.getInstance().getClientCMDReceiver().startIntelligentServiceCMD(getApplicationContext(),SettingId,SettingName,params,
								ProductionKey,
								ProductionSecret,
								ProductionCode,
								FaqId,
								PhoneNum,
								UserId,
								AccessToken);
					}
					if(invokeRS==0){
						Ntalker.getInstance().startIntelligentService(getApplicationContext(),SettingId,SettingName,params,
								ProductionKey,
								ProductionSecret,
								ProductionCode,
								FaqId,
								PhoneNum,
								UserId,
								AccessToken);
					}
					break;
				// Here the hook result is Ntalker's own stop result when the receiver is this
				// service's implementation, rather than a fixed 0.
				case 10008:
					invokeRS=0;
					if(Ntalker.getInstance().getClientCMDReceiver()!=null){
						invokeRS=Ntalker.getInstance().getClientCMDReceiver().stopCallChatCMD();
					}
					if(invokeRS==0){
						Ntalker.getInstance().stopCallChat();
					}
					break;
				default:
					break;
			}
		}catch (Exception e) {e.printStackTrace();}

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The broadcast is sent after super.onDestroy. Its "WulianAction" extra is the only thing
		// XNReceiver checks before it starts the service again.
		Intent intent =  new Intent();
		intent.setAction("cn.xiaoneng.wulian.server");
		intent.putExtra("WulianAction", "reStartService");
		sendBroadcast(intent);
	}

	/**
	 * These audio status callbacks are registered through setXNStatusListener in onStartCommand.
	 * This service supplies no recorded frame and ignores channel and chat lifecycle events.
	 */
	@Override
	public byte[] onRecordFrame() {
		return null;
	}

	@Override
	public void onJoinAudioChannel() {
	}

	@Override
	public void onLeavelAudioChannel() {
	}

	@Override
	public void onChatDestory() {
	}

	/**
	 * Each hook below, except stopCallChatCMD, returns 0, so it never blocks the default Ntalker
	 * action in onStartCommand.
	 */
	@Override
	public int initSDKCMD(Context ctx, String siteid, String appkey, String extendparams) {
		return 0;
	}

	@Override
	public int enableDebugCMD(boolean iDebug) {
		return 0;
	}

	@Override
	public int loginCMD(String uid, String uname, int ulevel, String extendparams) {
		return 0;
	}

	@Override
	public int logoutCMD() {
		return 0;
	}

	@Override
	public int startAtionCMD(TrailActionBody trailparams) {
		return 0;
	}

	@Override
	public int startChatCMD(Context ctx, String settingid, String settingname, String peeruid, String peername, ChatParamsBody chatparams, EChatType chatType, String extendparams) {
		return 0;
	}

	@Override
	public int startIntelligentServiceCMD(Context ctx, String SettingId, String SettingName, ChatParamsBody params, @NonNull String ProductionKey, @NonNull String ProductionSecret, @NonNull String ProductionCode, @NonNull String FaqId, @NonNull String PhoneNum, @NonNull String UserId, @NonNull String AccessToken) {
		// 智能机器人服务的接待由默认流程开启
		return 0;
	}

	@Override
	public int stopCallChatCMD() {
		// Unlike the other hooks, this one performs the stop itself and passes back Ntalker's
		// result code.
		return Ntalker.getInstance().stopCallChat();
	}

}
