/*
 * Shows a family's details screen, with a member grid, the family name, the device list, clearing
 * the chat record and leaving the family, as the view half of a presenter contract. onCreate reads
 * the Family from the launch intent, builds the views, and creates a presenter wired with family
 * and user use cases; onResume and onPause start and stop it. Clicks are forwarded to presenter
 * methods, and the presenter answers through the contract callbacks. Those callbacks swap the grid
 * contents, toggle delete mode, show dialogs and toasts, or open other screens through implicit
 * intents pinned to the app package. The family field feeds the navigation intents and is replaced
 * when the name editor returns RESULT_OK.
 */
package com.galdarix.uhome.uplus.familychat.presentation.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Member;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

public class FamilyInfoActivity extends Activity implements AdapterView.OnItemClickListener, FamilyInfoContract.View {
    private View familyNameView;
    private View actionInfoView;
    private View deviceListView;
    private View deleteInfoView;
    private View exitView;
    private TextView deleteButton;
    private ImageView backButton;

    private GridView gridView;
    private MemberAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreate; onItemClick looks members up in it by grid
     * position, so it has to match what the grid shows.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * Taken from the launch intent under the "family" key; onItemClick and the navigation methods
     * dereference it, so the screen needs that extra.
     */
    private Family family;

    private MProgressDialog progressDialog;

    private FamilyInfoContract.Presenter presenter;

    @Override
    public void setPresenter(FamilyInfoContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_family_info);
        family = (Family) getIntent().getSerializableExtra("family");

        initViews();
        progressDialog = new MProgressDialog(FamilyInfoActivity.this);

        // The created presenter is not kept here; the presenter field is assigned only in
        // bindPresenter, reached through setPresenter, and onResume then calls start on it.
        new FamilyInfoPresenter(this,
                this,
                family,
                FamilyInjection.provideGetFamilyMemberList(),
                UserInjection.provideGetCurrentAccount(),
                FamilyInjection.provideGetShareDeviceInFamily(),
                FamilyInjection.provideExitFamily(),
                FamilyInjection.provideDeleteMember(),
                UserInjection.provideGetCurrentUser());

        // Wraps the members field list; showAllUserList, showDeleteableUserList and
        // showSelectedUserList all go through this one adapter.
        adapter = new MemberAdapter(this, members);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so coming back from the invite, remark or name screens runs
        // start again.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back is taken. The down event still reaches super, but the up event
        // that would run the default back handling is consumed, and presenter.back decides what
        // happens.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            presenter.back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initViews() {
        deleteButton = (TextView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this::onDeleteFamilyClick);

        backButton = (ImageView) findViewById(R.id.back_iocn);
        backButton.setOnClickListener(this::onBackClick);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(this);

        actionInfoView = findViewById(R.id.rel_action_info);

        deleteInfoView = findViewById(R.id.rel_info_delete);
        deleteInfoView.setOnClickListener(this::onDeleteInfoClick);

        deviceListView = findViewById(R.id.rel_info_devicelist);
        deviceListView.setOnClickListener(this::onDeviceListClick);

        exitView = findViewById(R.id.rel_info_exit);
        exitView.setOnClickListener(this::onExitFamilyClick);

        familyNameView = findViewById(R.id.rel_family_name);
        familyNameView.setOnClickListener(this::onFamilyNameClick);
    }

    void onDeleteFamilyClick(View view) {
        presenter.deleteMember();
    }

    void onBackClick(View view) {
        presenter.back();
    }

    void onExitFamilyClick(View view) {
        Analytics.onEvent(FamilyInfoActivity.this, "1002003007");
        showExitDialog();
    }

    void onDeviceListClick(View view) {
        openDeviceList();
    }

    void onFamilyNameClick(View view) {
        presenter.updateFamilyName();
    }

    void onDeleteInfoClick(View view) {
        presenter.clearChatRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Member member = members.get(position);
        String userId = member.getUserId();

        // blockingFirst waits on the calling thread for the first user emitted. Only the family
        // owner gets past this check, so for anyone else every tile does nothing.
        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
        if (!user.getId().equals(family.getOwnerId())) {
            return;
        }

        // Sentinel userIds mark special tiles: "MS_CORTANA" is ignored, "add" opens the invite
        // screen, "del" enters delete selection, and the owner's own tile does nothing.
        if ("MS_CORTANA".equals(userId)) {
            return;
        }

        if (family.getOwnerId().equals(userId)) {
            // admin
        } else if ("add".equals(userId)) {
            Analytics.onEvent(FamilyInfoActivity.this, "1002003005");
            openInviteActivity();
        } else if ("del".equals(userId)) {
            // Puts the presenter into delete selection first, then asks it for the deletable
            // members.
            presenter.selectMemberForDelete();
            // delete
            presenter.getDeleteMemberList();
        } else {
            presenter.selectUser(member);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void openInviteActivity() {
        // Implicit intents addressed by action name are pinned to the app package with setPackage,
        // so only that package can receive them; the invite screen gets the current family.
        Intent intent = new Intent("com.galdarix.uhome.uplus.familychat.presentation.search.UserInviteActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        intent.putExtra("family", family);
        startActivity(intent);
    }

    private void openDeviceList() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void showkickedFamilyTip() {
        // Opens the same post list screen as jumpCirclePage.
        Intent intent = new Intent("com.galdarix.uhome.uplus.circle.presentation.list.PostListActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    private void showExitDialog() {
        // In this dialog the left button is cancel and the right is confirm; onDialogButtonClick
        // tells them apart by view id, and only the right one calls presenter.exitFamily.
        MAlertDialog dialog = new MAlertDialog(this, 2, this::onDialogButtonClick);
        dialog.show();
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(R.string.qdscltjl);
        dialog.getLeftButton().setText(R.string.cancel);
        dialog.getRightButton().setText(R.string.ok);
    }

    void onDialogButtonClick(View v) {
        if (v.getId() == R.id.left_btn) {
            // 取消
            Analytics.onEvent(this, "1002003008");
        } else if (v.getId() == R.id.right_btn) {
            // 确定
            Analytics.onEvent(this, "1002003009");
            presenter.exitFamily();
        }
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
    public void showLoadListFail() {
        new MToast(this, R.string.get_member_toast);
    }

    @Override
    public void showNoNetworkFail() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void showNoSelectedMemberFail() {
        new MToast(this, R.string.select_none_toast);
    }

    @Override
    public void showOperationFail() {
        new MToast(this, R.string.delete_fail_toast);
    }

    @Override
    public void showDeleteConfirmView(Member member) {
        // Here the left button reads yes and the right no, the reverse of the exit dialog.
        // onDeleteConfirmClick acts only on left_btn, so the right button does nothing in the
        // handler.
        MAlertDialog dialog = new MAlertDialog(this, 2, this::onDeleteConfirmClick);
        dialog.show();

        String name = member.getName();
        // isEmpty is true for null or zero-length names, so a member without a name is shown by
        // mobile number; the remark page uses the same fallback.
        if (TextUtils.isEmpty(name)) {
            name = member.getMobile();
        }
        dialog.getMsg().setText("删除" + name + "后，将失去对该用户所有设备的控制权，是否继续");

        dialog.getLeftButton().setText(R.string.yes);
        dialog.getRightButton().setText(R.string.no);
    }

    void onDeleteConfirmClick(View v) {
        if (v.getId() == R.id.left_btn) {
            presenter.confirmDeleteMember();
        }
    }

    @Override
    public void toggleDeleteView(boolean edit) {
        // Edit mode shows the delete button in place of the action info area, and leaving edit
        // mode reverses that, so exactly one of the two is visible.
        if (edit) {
            deleteButton.setVisibility(View.VISIBLE);
            actionInfoView.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            actionInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showExitFamilyView(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        exitView.setVisibility(visibility);
    }

    @Override
    public void showUpdateFamilyNameView(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        familyNameView.setVisibility(visibility);
    }

    @Override
    public void showAllUserList(List<Member> members) {
        // Both list callbacks reuse the one adapter; the second argument is false for the full
        // list and true for the deletable list.
        adapter.refreshList(members, false);
    }

    @Override
    public void showDeleteableUserList(List<Member> members) {
        adapter.refreshList(members, true);
    }

    @Override
    public void showSelectedUserList(Member member) {
        adapter.refreshListBySelected(member);
    }

    @Override
    public void jumpCirclePage() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.circle.presentation.list.PostListActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void jumpUpdateUserRemarkPage(Member member) {
        String name = member.getName();
        if (TextUtils.isEmpty(name)) {
            name = member.getMobile();
        }

        Intent intent = new Intent("com.galdarix.uhome.uplus.familychat.presentation.remark.RemarkEditActivity");
        // The remark editor gets the member id, the current family id and the displayed name as
        // its starting remark.
        intent.putExtra("userId", member.getUserId());
        intent.putExtra("familyId", family.getFamilyId());
        intent.putExtra("remark", name);

        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void jumpFamilyNameUpdatePage() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.familychat.presentation.name.NameEditActivity");
        intent.putExtra("family", family);
        intent.setPackage("com.galdarix.uhome.uplus");
        // Started for a result with request code 1000 so the renamed family can come back through
        // onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked because jumpFamilyNameUpdatePage makes the only
        // startActivityForResult call in this class. Any RESULT_OK replaces family with the one in
        // the returned data, and later intents then carry it.
        if (resultCode == RESULT_OK) {
            // 更改家庭名称成功结果
            family = (Family) data.getSerializableExtra("family");
        }
    }

    /**
     * The only writer of the presenter field; setPresenter delegates here.
     */
    public void bindPresenter(FamilyInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
