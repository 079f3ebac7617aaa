/*
 * Screen for answering an invitation to join a family. onCreate reads the invite code, family id,
 * owner name, owner mobile and message id from the launch intent and creates a JoinPresenter,
 * which hands itself back through setPresenter. onResume then calls presenter.start(). When the
 * presenter delivers the current user, the nickname is stored and a dialog that cannot be
 * cancelled names the owner, or a masked mobile, with refuse and join buttons. Either button
 * reports the message status and records a tracking event. Refuse sends a refusal at once. Join
 * first needs the family privacy setting and shows a second dialog when it is off. The presenter
 * drives the loading indicator, error toasts and exit.
 */
package com.galdarix.uhome.uplus.familymessage.presentation.join;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.familymessage.FamilyPrivateUtil;
import com.galdarix.uhome.uplus.familymessage.R;
import com.galdarix.uhome.uplus.familymessage.UpFamilyMessageTraceUtil;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uppush.UpPushInjection;

import org.json.JSONObject;

/**
 * 接收家庭邀请通知栏消息点击后打开的页面
 */
public class JoinActivity extends Activity implements JoinContract.View {
    /**
     * Only assigned through setPresenter, which must run during onCreate because onResume
     * dereferences it.
     */
    private JoinContract.Presenter presenter;
    private MProgressDialog mProgressDialog;
    private MAlertDialog joinDialog;
    private MAlertDialog familyPrivateDialog;
    private String inviteCode;
    private String familyId;
    private String ownerName;
    private String ownerMobile;
    /**
     * Filled in setCurrentUser before showAlert runs, so both buttons send the nickname that the
     * presenter delivered.
     */
    private String name;
    private String msgId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new MProgressDialog(this);
        initData();
        // The result is not kept; the reference arrives through setPresenter.
        new JoinPresenter(this,this,familyId);//初始化presenter
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, not only the first one.
        presenter.start();
    }

    /**
     * 读取启动页面时传入的参数
     */
    private void initData(){
        inviteCode = getIntent().getStringExtra("inviteCode");
        familyId = getIntent().getStringExtra("familyId");
        ownerName = getIntent().getStringExtra("ownerName");
        ownerMobile = getIntent().getStringExtra("ownerMobile");
        // A missing extra stores null, replacing the "" start value of msgId.
        msgId = getIntent().getStringExtra("msgId");
    }

    /**
     * 提示加入
     */
    private void showAlert() {
        joinDialog = new MAlertDialog(this, 2);
        joinDialog.setDialogClickListener(v -> {
            if (v.getId() == R.id.left_btn) {
                // Status is reported before any answer in both branches. The tracking event
                // records the localized button label, so its value follows the device language.
                reportStatus(msgId);
                //拒绝邀请
                presenter.refuseJoinFamily(familyId, inviteCode,name);
                //Gio邀请埋点
                gioTrace(getResources().getString(R.string.refuse));
            } else if (v.getId() == R.id.right_btn) {
                reportStatus(msgId);
                //Gio邀请埋点
                gioTrace(getResources().getString(R.string.join));
                //同意邀请
                if (!FamilyPrivateUtil.checkFamilyPrivate()) {
                    // Declining the privacy dialog exits without sending an answer, so the
                    // invitation is neither accepted nor refused here.
                    showFamilyPrivateDialog();
                }else {
                    presenter.agreeJoinFamily(familyId, inviteCode,name);
                }
            }
        });
        joinDialog.show();
        joinDialog.setCancelable(false);

        String familyOwner;
        // Masks the mobile when the owner name is empty, e.g. "13812345678" becomes "138****5678".
        // Seven or fewer characters are shown in full.
        if(TextUtils.isEmpty(ownerName) || ownerName.length() == 0){
            if(ownerMobile.length() > 7){
                familyOwner = ownerMobile.substring(0,3) +"****"+ ownerMobile.substring(7);
            }else {
                familyOwner = ownerMobile;
            }
        }else {
            familyOwner = ownerName;
        }
        //加入文本提示
        String  content = "<font color='#2282E3'>"+TextUtils.htmlEncode(familyOwner)+ "</font>" +"<font color='#2A2A2A'>邀请你加入家庭，享受智慧生活</font>";
        // familyOwner was HTML-escaped above before being wrapped in font tags, so characters like
        // < or & in a name show as text and are not read as markup.
        joinDialog.getTitle().setText("家庭邀请");
        Spanned spanned = Html.fromHtml(content);
        joinDialog.getMsg().setText(spanned);
        joinDialog.getLeftButton().setText(R.string.refuse);
        joinDialog.getRightButton().setText(R.string.join);
    }

    private void showFamilyPrivateDialog() {
        familyPrivateDialog = new MAlertDialog(this, 2);
        familyPrivateDialog.setDialogClickListener(v -> {
            if (v.getId() == R.id.left_btn) {
                // Leaves without calling the presenter; exit dismisses only joinDialog, and
                // onDestroy dismisses this one.
                exit();
            } else if (v.getId() == R.id.right_btn) {
                // Turns the privacy setting on first, then sends the same agreement as the join
                // button.
                FamilyPrivateUtil.enableFamilyPrivate();
                //同意邀请
                presenter.agreeJoinFamily(familyId, inviteCode,name);
            }
        });
        familyPrivateDialog.show();
        familyPrivateDialog.setCancelable(false);

        familyPrivateDialog.getTitle().setText(R.string.main_family_private_title);
        familyPrivateDialog.getMsg().setText(R.string.main_family_private_content);
        familyPrivateDialog.getLeftButton().setText(R.string.main_refuse);
        familyPrivateDialog.getRightButton().setText(R.string.main_agree);
    }

    /**
     *家庭邀请接受/拒绝 GIO埋点
     * @param btnText GIO埋点选择的按钮文字
     */
    private void gioTrace(String btnText){
        // Errors while building or sending the event are logged and swallowed, so they never
        // escape the click listener.
        try {
            JSONObject json = new JSONObject();
            // With a null msgId, org.json's put removes the key and the event goes out without it.
            json.put("msgID", msgId);
            json.put("button_name", btnText);
            // This stores the four-letter string "null", not a JSON null.
            json.put("hyperlink", "null");
            json.put("content_title", "家庭邀请");
            json.put("content_subtitle", "邀请你加入家庭，享受智慧生活");
            // Both buttons share this one event id; button_name tells them apart.
            UpFamilyMessageTraceUtil.trace("MB10232",json);
            Log.logger().info("Gio dialog trace:" + json.toString());
        }catch (Exception e){
            Log.logger().error("Gio dialog trace exception:" + e);
        }
    }

    @Override
    public void setCurrentUser(User user) {
        // Stored before showAlert so the button handlers have it when they call the presenter.
        name = user.getInfo().getNickname();
        showAlert();
    }

    @Override
    public void showLoadingIndicator(boolean isLoading) {
        if (isLoading) {
            // Shows the progress dialog with the please-wait text; false dismisses it.
            mProgressDialog.show(R.string.please_wait);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showOperationFail(String errorCode, String errorMsg) {
        // An empty or null code becomes "E00000" and falls to default; switching on a null String
        // would throw NullPointerException.
        if(TextUtils.isEmpty(errorCode)){
            errorCode = "E00000";
        }
        switch (errorCode) {
            case "E31138":
                new MToast(this,R.string.scan_code_invalid);
                break;

            case "E31108":
                new MToast(this,R.string.scan_code_family_disband);
                break;

            default:
                if(TextUtils.isEmpty(errorMsg)){
                    new MToast(this,R.string.operation_failure);
                }else {
                    new MToast(this,errorMsg);
                }
                break;
        }
    }

    @Override
    public void exit() {
        // The privacy dialog is left for onDestroy to dismiss.
        if (joinDialog != null) {
            joinDialog.dismiss();
        }
        finish();
    }

    @Override
    public void setPresenter(JoinContract.Presenter presenter){//对presenter赋值
        this.presenter = presenter;
    }

    /**
     * 报告消息状态
     */
    public void reportStatus(String msgId){
        // The push manager's callback only logs the result; nothing here waits on it.
        UpPushInjection.provideManager().reportStatus(msgId,
                (state, s) -> Log.logger().info("JoinActivity ReportStatus:"+s));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so its window does not outlive the activity.
        if (joinDialog != null) {
            joinDialog.dismiss();
        }
        if (familyPrivateDialog != null) {
            familyPrivateDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back is consumed, so only the dialog buttons close the screen. Other keys return
            // false without calling super.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Forwards the new intent to the GrowingIO autotrack SDK before the normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
