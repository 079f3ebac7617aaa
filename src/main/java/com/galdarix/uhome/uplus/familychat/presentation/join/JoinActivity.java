/*
 * Runs the invitee's side of joining a family entirely through dialogs, without a layout of its
 * own. onCreate reads the family and invite code, shows the accept or decline dialog, and builds a
 * presenter from join, device, share and user use cases; onResume starts it. The presenter reports
 * the user's nickname through setCurrentUser and can request the share-device dialog. The checked
 * items of that dialog go back through shareDeviceInFamily, and exit finishes the activity.
 */
package com.galdarix.uhome.uplus.familychat.presentation.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.usecase.GetFilteredDeviceList;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Share;
import com.galdarix.uhome.uplus.family.domain.usecase.GetAllDeviceShareToFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.JoinFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.ShareDeviceToFamily;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.List;

public class JoinActivity extends Activity implements JoinContract.View {
    private Family family;
    private String familyId;
    private String familyName;
    /**
     * Holds only the share-device dialog. showInviteDialog uses a local variable of the same name,
     * so dismiss calls on this field never touch the invite dialog.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private ShareDeviceAdapter shareAdapter;
    private MProgressDialog progressDialog;
    private String inviteCode;  // 邀请码
    /**
     * Stays null until setCurrentUser runs; the invite buttons pass whatever value it holds at
     * click time.
     */
    private String nickName;    // 昵称

    private JoinContract.Presenter presenter;

    @Override
    public void setPresenter(JoinContract.Presenter presenter) {
        bindPresenter((JoinContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new MProgressDialog(this);
        // Has to run before showInviteDialog, which reads familyName, and before the presenter is
        // built with family. A launch without the "family" extra throws at family.getFamilyId().
        loadIntentExtras();
        showInviteDialog();

        JoinFamily joinFamily = FamilyInjection.provideJoinFamily();
        GetFilteredDeviceList filteredDeviceList = DeviceInjection.getInstance().provideGetFilteredDeviceList();
        GetAllDeviceShareToFamily deviceShareToFamily = FamilyInjection.provideGetAllDeviceShareToFamily();
        ShareDeviceToFamily shareDeviceToFamily = FamilyInjection.provideShareDeviceToFamily();
        GetCurrentUser getCurrentUser = UserInjection.provideGetCurrentUser();
        new JoinPresenter(this, this, joinFamily, filteredDeviceList, deviceShareToFamily, shareDeviceToFamily, getCurrentUser, family);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and returns false for every other key without calling super, so back never
        // finishes this activity here.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        family = (Family) intent.getSerializableExtra("family");
        inviteCode = intent.getStringExtra("inviteCode");
        familyId = family.getFamilyId();
        familyName = family.getFamilyName();
    }

    private void showInviteDialog() {
        MAlertDialog dialog = new MAlertDialog(JoinActivity.this, 2, this::onDialogButtonClick);
        dialog.show();
        dialog.getMsg().setText("有人邀请您加入" + familyName + "家庭群，是否同意?");
        // Not cancelable, so neither back nor an outside tap dismisses it.
        dialog.setCancelable(false);
        // Left is yes and agrees, right is no and refuses, matching how onDialogButtonClick maps
        // them by view id.
        dialog.getLeftButton().setText(R.string.yes);
        dialog.getRightButton().setText(R.string.no);
    }

    void onDialogButtonClick(View v) {
        if (v.getId() == R.id.left_btn) {    // 加入 / 同意
            presenter.agreeJoinFamily(familyId, inviteCode, nickName);
        } else if (v.getId() == R.id.right_btn) {    // 取消 / 不同意
            presenter.refuseJoinFamily(familyId, inviteCode, nickName);
        }
    }

    @Override
    public void setCurrentUser(User user) {
        this.nickName = user.getNickName();
    }

    @Override
    public void showShareDeviceDialog(final List<Share> shares) {
        // 弹出选择要分享的设备
        View view = LayoutInflater.from(JoinActivity.this).inflate(R.layout.item_share_device, null);
        ListView shareListView = (ListView) view.findViewById(R.id.lv_share);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_share_title);
        Button okButton = (Button) view.findViewById(R.id.bt_share_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.bt_share_no);
        // The confirm lambda captures the same shares list whose selected flags the row clicks
        // below update, so the presenter gets the user's choices on it.
        okButton.setOnClickListener(v -> onShareConfirm(shares, v));
        cancelBtn.setOnClickListener(this::onShareCancel);
        tvTitle.setText("您是否将以下设备加入家庭\n(" + familyName + ")");
        shareAdapter = new ShareDeviceAdapter(JoinActivity.this, shares);
        shareListView.setAdapter(shareAdapter);
        shareListView.setItemsCanFocus(false);
        shareListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the row's checkbox and the matching Share's selected flag together,
                // keeping view and model in step; notifyDataSetChanged then redraws the rows from
                // the model.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_share_devices);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    shares.get(position).setSelected(false);
                } else {
                    checkBox.setChecked(true);
                    shares.get(position).setSelected(true);
                }
                // 通知数据改变刷新数据
                shareAdapter.notifyDataSetChanged();
            }
        });

        dialogBuilder = new AlertDialog.Builder(JoinActivity.this);
        dialogBuilder.setInverseBackgroundForced(true);
        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();
        // An outside tap won't close the share dialog. The ok and cancel buttons dismiss it
        // through the dialog field before calling the presenter.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void onShareConfirm(List shares, View v) {
        dialog.dismiss();
        presenter.shareDeviceInFamily(familyId, shares);
    }

    void onShareCancel(View v) {
        dialog.dismiss();
        // Declining passes no list; the presenter is only told that sharing was refused.
        presenter.refuseShareDeviceInFamily();
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        if (show) {
            progressDialog.show(R.string.please_wait);
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showOperationFail() {
        new MToast(this, R.string.operation_failure);
    }

    @Override
    public void exit() {
        finish();
    }

    public void bindPresenter(JoinContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
