/*
 * Listens for broadcasts whose "WulianAction" extra is "reStartService" and answers by starting
 * the service for action cn.xiaoneng.wulian.service with cmd 0, a code that XNService's switch
 * treats as no command.
 */
package cn.xiaoneng.wulian.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XNReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String cmdtype = intent.getStringExtra("WulianAction");
            if(cmdtype!=null&&cmdtype.equals("reStartService")){
            	Intent it =  new Intent("cn.xiaoneng.wulian.service");
            	// Setting the package makes the service intent explicit instead of a bare action
            	// lookup.
            	it.setPackage("cn.xiaoneng.wulian");
            	it.putExtra("cmd", 0);
            	context.startService(it);
            }
        }catch (Exception e) {e.printStackTrace();}
    }
}
