/*
 * Shows the other members of the current user's home in a selectable list. On Exit, it calls
 * masterExitHome with the first selected member's id. Network calls go through HomeManager and
 * User with ResultHandler callbacks, which only post message codes. The handler then dismisses the
 * progress dialog and updates the list, shows a toast, or opens ChatXnActivity. Cancelling the
 * progress dialog cancels HTTP requests registered for this activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusUserListResult;
import com.galdarix.uhome.uplus.ui.adapter.FamilyListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class FamilyManagerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogInterface.OnCancelListener {
    private final static String TAG = "FamilyManagerActivity";
    /**
     * Message codes posted by the request callbacks; each handled case first dismisses the
     * progress dialog shown when the request started.
     */
    private static final int MSG_GET_LIST_SUCCESS = 1;
    private static final int MSG_GET_LIST_FAIL = 2;
    private static final int MSG_DELETE_SUCCESS = 3;
    private static final int MSG_DELETE_FAIL = 4;
    private static final int MSG_EXIT_SUCCESS = 5;
    private static final int MSG_EXIT_FAIL = 6;
    private static final int MSG_NET_ERROR_TRY_AGAIN = 7;

    private FamilyListAdapter mAdapter;
    private ListView mList;
    private ImageView backIcon;
    private Button btnExit;
    private MProgressDialog mProgressDialog;
    /**
     * Backing list handed to FamilyListAdapter in initList; getFamily clears it and the success
     * callback appends to it, and MSG_GET_LIST_SUCCESS redraws the adapter from it.
     */
    private List<User> adpaterList = new ArrayList<User>();
    private Context mContext;
    private HomeManager mHM;
    private User mCurrentUser;
    private NetManager nm;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity;
     * dialog, toast and list updates happen here rather than in the callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_GET_LIST_SUCCESS:
                mProgressDialog.dismiss();
                mAdapter.invalidate(adpaterList);
                break;
            case MSG_GET_LIST_FAIL:
                mProgressDialog.dismiss();
                new MToast(FamilyManagerActivity.this, R.string.get_member_toast);
                break;
            case MSG_DELETE_FAIL:
                mProgressDialog.dismiss();
                new MToast(FamilyManagerActivity.this, R.string.delete_fail_toast);
                break;

            case MSG_EXIT_SUCCESS:
                mProgressDialog.dismiss();
                // Opens the chat screen without finishing this activity.
                startActivity(new Intent(mContext, ChatXnActivity.class));

                break;

            case MSG_EXIT_FAIL:
                mProgressDialog.dismiss();
                new MToast(FamilyManagerActivity.this, R.string.exit_fail_toast);
                break;

            case MSG_NET_ERROR_TRY_AGAIN:
                mProgressDialog.dismiss();
                new MToast(FamilyManagerActivity.this, R.string.network_none);
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.family_manager_activity);
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        nm = NetManager.getInstance(this);

        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);

        btnExit = (Button) findViewById(R.id.exit_btn);
        btnExit.setOnClickListener(this);
        // Needs a current user; its home manager loads the member list, and the user object
        // performs the exit.
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        mHM = mCurrentUser.getHomeManager();

        initList();
    }

    private void initList() {
        mList = (ListView) findViewById(R.id.falimy_list);
        mList.setOnItemClickListener(this);
        mAdapter = new FamilyListAdapter(this, adpaterList);
        mList.setAdapter(mAdapter);
        mList.setCacheColorHint(0);
        getFamily();
    }

    /**
     * Shows the wait dialog, then calls masterExitHome with the current home id, the user's own id
     * and the chosen member's id.
     */
    private void eixtFromFamilyMaster(String newMaterId) {
        mProgressDialog.show(R.string.please_wait);
        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>() {

            @Override
            public void onSuccess(UplusResult result) {
                handler.sendEmptyMessage(MSG_EXIT_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                // An HTTP_ERROR with code "0" is reported as no network, and any other failure as
                // a generic exit failure; getFamily uses the same split.
                if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_EXIT_FAIL);
                }
            }
        };
        mCurrentUser.masterExitHome(this, mCurrentUser.getHomeId(), mCurrentUser.getId(), newMaterId, mRH);
    }

    private void getFamily() {
        mProgressDialog.show(R.string.please_wait);
        // Cleared before each request so a reload does not duplicate members; the adapter is
        // redrawn only on success.
        adpaterList.clear();
        ResultHandler<UplusUserListResult> mRH = new ResultHandler<UplusUserListResult>() {

            @Override
            public void onSuccess(UplusUserListResult result) {
                for (int i = 0; i < result.getUsers().size(); i++) {
                    User user = result.getUsers().get(i);
                    // Keeps members whose id is neither MS_CORTANA nor MS_ROBOT (ignoring case)
                    // and whose home status is 1. For example, three ordinary users with statuses
                    // 1, 0 and 1 leave two entries.
                    if (!user.getId().equalsIgnoreCase("MS_CORTANA") && !user.getId().equalsIgnoreCase("MS_ROBOT")
                            && user.getHomeStatus() == 1) {
                        Log.d(TAG, "remove xiaoBing from list");
                        adpaterList.add(user);
                    }
                }
                Log.d(TAG, "getFamily.onSuccess listsize=" + result.getUsers().size());
                handler.sendEmptyMessage(MSG_GET_LIST_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusUserListResult result) {
                Log.d(TAG, "getFamily.onFailure error=" + error);
                if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_GET_LIST_FAIL);
                }
            }
        };
        mHM.getMemberListWithoutMe(mRH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click toggles the row's selection in the adapter; Exit reads the selection back
        // through getDeleteList.
        mAdapter.togglePosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iocn:
            finish();
            break;

        case R.id.exit_btn:
            // A network state of 0 is treated as offline, and the method stops before making any
            // request.
            if (nm.getNetworkState() == 0) {
                new MToast(this, R.string.network_none);
                break;
            }
            if (mAdapter.getDeleteList().size() == 0) {
                new MToast(this, R.string.select_manager_toast);
                break;
            }
            // Only the first selected member is used; any further selections are ignored.
            User fp = mAdapter.getDeleteList().get(0);
            eixtFromFamilyMaster(fp.getId());
            break;
        }
    }

    @Override
    protected void onResume() {
        // Redraws rows from the current list each time the activity returns to the foreground.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the user cancels the progress dialog, cancelling HTTP requests registered
        // under this activity.
        HttpRequestManager.cancelRequest(this);
    }
}
