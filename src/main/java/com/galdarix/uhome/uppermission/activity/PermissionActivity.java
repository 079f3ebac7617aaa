/*
 * Runs a permission request stored in PermissionManager under an id passed as an intent extra. It
 * takes the request out, has PermissionManager perform it with this activity as host, and forwards
 * the result or error to the stored callback. When the id is missing or nothing is stored under
 * it, it logs and closes without calling anyone back.
 */
package com.galdarix.uhome.uppermission.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.List;

/**
 * 承载非Activity上下文发起的权限申请：取出PermissionManager中保存的申请，执行后把结果交回并关闭自己。
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String actionId = getIntent().getStringExtra(PermissionManager.REQUEST_ACTION_ID);
        RequestPermissionAction action = actionId == null ? null : PermissionManager.getInstance().removeAction(actionId);
        if (action == null) {
            UpPermissionLog.logger().error("PermissionActivity no request action for id {}", actionId);
            finish();
            return;
        }
        // The stored callback is wrapped so that the activity finishes right after handing on
        // either a result or an error.
        PermissionCallBack callBack = action.getCallBack();
        PermissionManager.getInstance().requestPermission(this, action.getGroupSet(), new PermissionCallBack() {
            @Override
            public void onResult(boolean isAllAllow, List<String> allowList, List<String> disAllowList) {
                callBack.onResult(isAllAllow, allowList, disAllowList);
                finish();
            }

            @Override
            public void onError(PermissionError permissionError) {
                callBack.onError(permissionError);
                finish();
            }
        }, action.isAllowAsk());
    }
}
