/*
 * Shows one group essence post, fetched by its elite id, as a header (title, date, author, group
 * icon and name) above a list of content items. onCreate binds the views, builds the manager
 * popup, reads the intent extras and starts the first load. Each successful load fills the header
 * and refills the shared mDatas list that the adapter reads. Managers get a popup to edit, delete,
 * pin or unpin, and share; other users get a direct share button. Changes set isUpdate so that
 * leaving returns result 1 to the caller, while a delete returns result 1 and finishes at once.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.share.WebShareActivity;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusGetEssenceDetails;
import com.galdarix.uhome.uplus.data.UplusGroupEssence;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.adapter.EssenceDetailAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EssenceDetailActivity extends Activity implements View.OnClickListener {

    private ListView mNoScrollListView;
    private ImageView ivGroup, titleLeft, titleRight;
    private TextView tvTitle, tvTime, tvNick, tvGroup, titleCenter;
    private EssenceDetailAdapter mEssenceDetailAdapter;
    /**
     * Created once and given to the adapter; each load clears and refills this same list, then
     * calls notifyDataSetChanged, rather than assigning a new list.
     */
    private List<GroupContents> mDatas;
    /**
     * eliteId comes from the intent and keys every request and the share link; groupId starts from
     * the intent but is overwritten by each successful load.
     */
    private String eliteId, groupId, groupNo;
    private MProgressDialog mProgressDialog;
    /**
     * isManager decides whether the title button opens the popup or shares directly; once isUpdate
     * is set, it makes back navigation return result 1.
     */
    private boolean isManager, isUpdate;
    private CustomPopupWindow mCustomPopupWindow;
    private TextView btnEdit, btnCancel, btnTop, btnShare;
    private ScrollView mScrollView;
    /**
     * Only 0 and 1 drive the pin toggle; any other value makes the pin button just close the
     * popup.
     */
    private int type;

    // Refreshes the list when the adapter signals that its content changed
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mEssenceDetailAdapter.notifyDataSetChanged();
            mNoScrollListView.invalidate();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essence_detail);
        // The order matters: initDatas uses views found in initViews, and addListeners needs the
        // popup buttons from initPop.
        initViews();
        initPop();
        initDatas();
        addListeners();
    }

    private void initViews() {
        mProgressDialog = new MProgressDialog(this, true);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleRight = (ImageView) findViewById(R.id.title_right);
        mNoScrollListView = (ListView) findViewById(R.id.list_essence);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvGroup = (TextView) findViewById(R.id.tv_group);
        ivGroup = (ImageView) findViewById(R.id.iv_group);
        mScrollView = (ScrollView) findViewById(R.id.layout_scroll);
    }

    private void initPop() {
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.view_essence_pop);
        btnEdit = (TextView) mCustomPopupWindow.getContentView().findViewById(R.id.btn_edit);
        btnCancel = (TextView) mCustomPopupWindow.getContentView().findViewById(R.id.btn_cancel);
        btnTop = (TextView) mCustomPopupWindow.getContentView().findViewById(R.id.btn_top);
        btnShare = (TextView) mCustomPopupWindow.getContentView().findViewById(R.id.btn_share);
    }

    private void initDatas() {
        titleCenter.setText(getString(R.string.group_essence_detail));
        // A missing isManager extra defaults to false, giving the share-only mode.
        isManager = getIntent().getBooleanExtra("isManager", false);
        eliteId = getIntent().getStringExtra("eliteId");
        groupId = getIntent().getStringExtra("GroupId");
        groupNo = getIntent().getStringExtra("GroupNo");
        // Must run after isManager is read, since it picks the title-right icon from it.
        resetStatus();
        mDatas = new ArrayList<>();
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_essence_detail_header, null);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        mEssenceDetailAdapter = new EssenceDetailAdapter(this, mDatas, mHandler);
        // The header is added before setAdapter, which older ListView versions require.
        mNoScrollListView.addHeaderView(headerView);
        mNoScrollListView.setAdapter(mEssenceDetailAdapter);
        // Stays disabled until a load succeeds, so the popup and share cannot act on an unloaded
        // title, type or content list; after a failed load it remains disabled.
        titleRight.setEnabled(false);
        getEssenceDetails();
    }

    private void addListeners() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnTop.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        ivGroup.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                mCustomPopupWindow.dismiss();
                // The popup is closed first; on success deleteGroupEssence finishes this screen
                // with result 1.
                deleteGroupEssence();
                break;
            case R.id.title_right:
                if (isManager) {
                    // The popup drops below titleCenter, shifted right by 70% of the screen width;
                    // on a 1080-pixel-wide screen that is (int) 756.0 = 756 pixels.
                    int offSet = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
                    mCustomPopupWindow.showAsDropDown(titleCenter, offSet, 0);
                } else {
                    doShareUrl();
                }
                break;
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.iv_group:
            case R.id.tv_group:
                Intent intent = new Intent(this, GroupDataActivity.class);
                intent.putExtra("GroupId", groupId);
                // The group screen starts only when checkLogin returns true for this intent.
                if (UserUtil.checkLogin(this, intent))
                    startActivity(intent);
                break;
            case R.id.btn_edit:
                mCustomPopupWindow.dismiss();
                // Request code 1; the edit screen is expected to return result code 1 to trigger a
                // reload.
                startActivityForResult(new Intent(this, EssenceEditActivity.class)
                        .putExtra("type", 1)
                        .putExtra("eliteId", eliteId)
                        .putExtra("GroupId", groupId)
                        .putExtra("GroupNo", groupNo), 1);
                break;
            case R.id.btn_top:
                mCustomPopupWindow.dismiss();
                // type holds the server's isTop flag from the last load. An unpinned essence (0)
                // sends a pin request and a pinned one (1) sends an unpin request.
                if (type == 0)
                    setTopGroupEssence(1);
                else if (1 == type)
                    setTopGroupEssence(0);
                break;
            case R.id.btn_share:
                mCustomPopupWindow.dismiss();
                doShareUrl();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so any child returning 1 marks the screen
        // updated and reloads the details.
        if (1 == resultCode) {
            isUpdate = true;
            getEssenceDetails();
        }
    }

    private void resetStatus() {
        if (isManager) {
            titleRight.setImageResource(R.drawable.ic_spinner);
        } else {
            titleRight.setImageResource(R.drawable.ic_share);
        }
    }

    private void getEssenceDetails() {
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(EssenceDetailActivity.this).getEssenceDetails(EssenceDetailActivity.this, eliteId, new ResultHandler<UplusGetEssenceDetails>() {
            @Override
            public void onSuccess(UplusGetEssenceDetails uplusGetEssenceDetails) {
                mProgressDialog.dismiss();
                // Enabled only here, on success, which also sets the type value the pin toggle
                // depends on.
                titleRight.setEnabled(true);
                groupId = uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getGroupId();
                type = uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getIsTop();
                tvTitle.setText(uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getTitle());
                // Keeps the text before the first space and splits it on '-', using parts 0, 1 and
                // 2 as year, month and day; the day gets no unit string appended.
                String[] times = (uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getTime().split(" ")[0]).split("-");
                tvTime.setText(times[0] + getString(R.string.year) + times[1] + getString(R.string.month) + times[2]);
                tvNick.setText(uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getNickname());
                ImageLoader.getInstance().displayImage(uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getGroupIcon(), ivGroup, ImageUtils.getImageOptions(true, true));
                tvGroup.setText(uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getGroupName());
                // Clearing before addAll makes a reload replace the items instead of appending a
                // second copy.
                if (mDatas.size() != 0)
                    mDatas.clear();
                mDatas.addAll(uplusGetEssenceDetails.getHdGetEssenceDetails().getGroupElite().getContentsList());
                mEssenceDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HDError error, UplusGetEssenceDetails uplusGetEssenceDetails) {
                mProgressDialog.dismiss();
                // A null error closes the dialog with no message. An HTTP error with code "0" is
                // shown as no network, and a protocol error shows the server's retInfo from the
                // response object.
                if (null != error) {
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(EssenceDetailActivity.this, R.string.network_none);
                    } else if (error.getErrorType() == ErrorType.UHOME_PROTOCOL_ERROR) {
                        new MToast(EssenceDetailActivity.this, uplusGetEssenceDetails.getHdGetEssenceDetails().getSaasBaseResult().getRetInfo());
                    } else {
                        new MToast(EssenceDetailActivity.this, R.string.operation_failure);
                    }
                }
            }
        });
    }

    //置顶 取消置顶
    private void setTopGroupEssence(final int isTop) {
        // Uses the same progress text as a load.
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(EssenceDetailActivity.this).setTopGroupEssence(EssenceDetailActivity.this, String.valueOf(isTop), eliteId, new ResultHandler<UplusGroupEssence>() {
            @Override
            public void onSuccess(UplusGroupEssence uplusGroupEssence) {
                mProgressDialog.dismiss();
                // The message is chosen from type, which this callback does not refresh, so it
                // still holds the value from the last load. Only a pin (type 0) sets isUpdate.
                if (type == 0) {
                    new MToast(EssenceDetailActivity.this, R.string.group_essence_top);
                    isUpdate = true;
                } else if (1 == type) {
                    new MToast(EssenceDetailActivity.this, R.string.group_essence_untop);
                }
            }

            @Override
            public void onFailure(HDError error, UplusGroupEssence uplusGroupEssence) {
                mProgressDialog.dismiss();
                if (null != error) {
                    // Same error mapping as the load, except that protocol errors fall through to
                    // the generic failure message.
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(EssenceDetailActivity.this, R.string.network_none);
                    } else {
                        new MToast(EssenceDetailActivity.this, R.string.operation_failure);
                    }
                }
            }
        });
    }

    //删除
    private void deleteGroupEssence() {
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(EssenceDetailActivity.this).deleteGroupEssence(EssenceDetailActivity.this, eliteId, new ResultHandler<UplusGroupEssence>() {
            @Override
            public void onSuccess(UplusGroupEssence uplusGroupEssence) {
                mProgressDialog.dismiss();
                new MToast(EssenceDetailActivity.this, R.string.group_essence_del);
                Intent intent = new Intent();
                // Sets result 1 before finishing, so the caller gets the same code as after an
                // edit-driven update.
                EssenceDetailActivity.this.setResult(1, intent);
                EssenceDetailActivity.this.finish();
            }

            @Override
            public void onFailure(HDError error, UplusGroupEssence uplusGroupEssence) {
                mProgressDialog.dismiss();
                if (null != error) {
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(EssenceDetailActivity.this, R.string.network_none);
                    } else {
                        new MToast(EssenceDetailActivity.this, R.string.operation_failure);
                    }
                }
            }
        });
    }

    //分享
    private void doShareUrl() {
        String url;
        WebParam webParam = new WebParam();
        webParam.setKey("essence_detail");
        webParam.setUrlType(5);
        // The base URL comes from UrlParser for key "essence_detail" and URL type 5; the elite id
        // is appended directly with no separator added here.
        url = UrlParser.getInstance(this).getAppUrl(this, webParam);
        url += eliteId;
        String title = tvTitle.getText().toString().trim();
        // Sharing needs at least one content item, because the share image comes from the first
        // item; the title serves as both title and content.
        if (mDatas != null && mDatas.size() > 0) {
            GroupContents groupContents = mDatas.get(0);
            gotoShare(title, title, groupContents.getImageUrl(), url);
        } else {
            new MToast(this, R.string.group_essence_delete);
        }
    }

    public void gotoShare(String title, String content, String imgUrl, String linkUrl) {
        Intent intent = new Intent(this, WebShareActivity.class);
        intent.putExtra("essence", 1);
        intent.putExtra("title", title);
        // Content of 140 or more characters becomes its first 136 plus "...", for example 200
        // characters to 139; shorter content is passed unchanged.
        intent.putExtra("content", content.length() >= 140 ? (content.substring(0, 136) + "...") : content);
        intent.putExtra("target_url", linkUrl);
        intent.putExtra("image", imgUrl);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Without an update no result is set, so the caller gets the default canceled result.
        if (isUpdate) {
            Intent intent = new Intent();
            this.setResult(1, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any refresh messages still queued from the adapter, so none reach the list after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
