/*
 * Receives a deep-link Intent whose URI carries the outcome of a QQ Music action, turns it into a
 * local broadcast, and closes itself without showing any UI. onCreate parses the URI query.
 * cmd=open is only logged, and cmd=verify rebroadcasts ret under "callback_verify_notify". Any
 * other cmd is read as a login result, where the qmlogin value picks the success or failure
 * broadcast. Receivers must be registered with LocalBroadcastManager in the same process to see
 * these results.
 */
package com.galdarix.uhome.uplus.qqmusicauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.qqmusicauth.log.QQMusicAuthLog;

public class QMusicAuthCallBackActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs before finish(), so broadcasts go out while the activity is alive;
        // onNewIntent does not call this method, so only the Intent that created the activity is
        // parsed.
        getSchemeInfos();
        this.finish();
    }

    private void getSchemeInfos() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        QQMusicAuthLog.logger().error("uri:" + uri);
        // A launch without a data URI sends no broadcast, and the activity still finishes.
        if (uri != null) {
            //解析uri
            String cmd = uri.getQueryParameter("cmd"); //打开音乐或验证结果：open或verify
            // cmd is matched case-insensitively; a missing cmd is null, fails both
            // equalsIgnoreCase checks and falls through to the login branch.
            if("open".equalsIgnoreCase(cmd)) {
                QQMusicAuthLog.logger().error("open ret:" + uri.getQueryParameter("ret"));
            } else if("verify".equalsIgnoreCase(cmd)) {
                String ret = uri.getQueryParameter("ret");
                QQMusicAuthLog.logger().error("verify ret={}", ret);
                Intent verifyResultIntent = new Intent();
                verifyResultIntent.setAction("callback_verify_notify");
                // ret may be null when the URI lacks it, and receivers then get a null extra.
                verifyResultIntent.putExtra("ret", ret);
                LocalBroadcastManager.getInstance(this).sendBroadcast(verifyResultIntent);
            } else {
                //用户完成QQMusic登录的回调
                String qmloginRet = uri.getQueryParameter("qmlogin"); //1：登录成功，0：登录失败
                String action = uri.getQueryParameter("action");
                // qmlogin values other than "1" or "0", including a missing one, send nothing and
                // are only logged. Example: ?qmlogin=1&action=x broadcasts qq_music_login_success
                // with extra action "x".
                if("1".equalsIgnoreCase(qmloginRet)) {
                    QQMusicAuthLog.logger().error("QQMusic login success,action={}", action);
                    Intent data = new Intent();
                    data.setAction("qq_music_login_success");
                    data.putExtra("action", action);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(data);
                } else if("0".equalsIgnoreCase(qmloginRet)){
                    QQMusicAuthLog.logger().error("QQMusic login failed,action={}", action);
                    Intent data = new Intent();
                    data.setAction("qq_music_login_failed");
                    data.putExtra("action", action);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(data);
                }
                QQMusicAuthLog.logger().error("QMusicAuthCallBackActivity end");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new Intent is only passed to ActivityInjector and the default handling, and is not
        // parsed for commands.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
