/*
 * Shows a group's essence posts in a RecyclerView. onCreate builds the views, reads the group id,
 * group number and manager flag from the launching intent, then loads the list through
 * ImServiceManager into mDatas, the list the adapter renders. Tapping an item opens a detail
 * screen, and managers can open an editor from the title's right button; both use request code 1,
 * and a result code of 1 from either one reloads the list. mDestroyed keeps late network callbacks
 * from touching the UI after onDestroy.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusGroupEssence;
import com.galdarix.uhome.uplus.data.im.GroupElite;
import com.galdarix.uhome.uplus.ui.adapter.EssenceListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class EssenceListActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView titleLeft;
    private TextView  titleCenter;
    private ImageView titleRight;

    private XRefreshView      mXRefreshView;
    private RecyclerView      mRecyclerView;
    /**
     * This same instance is handed to the adapter, so it is changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<GroupElite>  mDatas;
    private EssenceListAdapter mEssenceListAdapter;

    private String  groupId;
    private String  groupNo;
    private boolean isManager;
    private MProgressDialog mProgressDialog;
    /**
     * Set by the first handler message and never reset, so only that first message re-notifies the
     * adapter.
     */
    private boolean isRefresh;
    private boolean mDestroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essence_list);

        // initViews must run first because initDatas uses titleCenter, mRecyclerView and
        // mProgressDialog.
        initViews();

        initDatas();

        // Comes after initDatas because the adapter it attaches the item listener to is created
        // there.
        addListeners();
    }

    private void initViews() {
        mProgressDialog = new MProgressDialog(this,true);

        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleRight = (ImageView) findViewById(R.id.title_right);

        // 下拉刷新
        mXRefreshView = (XRefreshView) findViewById(R.id.x_refresh);
        // Every pull, load-more and auto-refresh gesture is switched off, so the refresh view only
        // wraps the list.
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(false);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setMoveForHorizontal(false);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.enableReleaseToLoadMore(false);
        mXRefreshView.enableRecyclerViewPullUp(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_essence);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initDatas() {
        groupId = getIntent().getStringExtra("GroupId");
        isManager = getIntent().getBooleanExtra("isManager", false);
        groupNo = getIntent().getStringExtra("GroupNo");

        titleCenter.setText(getString(R.string.group_essence));
        if(isManager){
            titleRight.setVisibility(View.VISIBLE);
            // The guide screen is offered only to managers, who are also the only ones shown the
            // edit button.
            showTipsView();
        }else{
            titleRight.setVisibility(View.GONE);
        }

        mDatas = new ArrayList<>();
        // mHandler is a field initializer, so it already exists when onCreate passes it to the
        // adapter.
        mEssenceListAdapter = new EssenceListAdapter(this, mDatas,mHandler);
        mEssenceListAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        mRecyclerView.setAdapter(mEssenceListAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider
                (this, LinearLayoutManager.VERTICAL, 15,
                getResources().getColor(R.color.page_backgroud)));//divider

        // First load; later loads come only from onActivityResult.
        getGroupEssence();
    }

    private void addListeners() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        // item click
        mEssenceListAdapter.setOnItemClickLitener(new EssenceListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mDatas directly, which works because the adapter is built
                // on that same list.
                EssenceListActivity.this.startActivityForResult(new Intent(EssenceListActivity.this,
                        EssenceDetailActivity.class)
                        .putExtra("eliteId",  mDatas.get(position).getEliteId())
                        .putExtra("isManager", isManager)
                        .putExtra("GroupId", groupId)
                        .putExtra("GroupNo", groupNo),
                        1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                startActivityForResult(new Intent(this,
                                EssenceEditActivity.class).putExtra("GroupId", groupId)
                                .putExtra("GroupNo", groupNo),
                        1);
                break;
            case R.id.title_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so a result of 1 from either the detail or the editor screen
        // triggers a reload. A plain back press returns RESULT_CANCELED (0) and leaves the list
        // unchanged.
        if(1 == resultCode){
            getGroupEssence();
        }
    }

    private void getGroupEssence() {
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(this).getGroupEssence(this, groupId, new ResultHandler<UplusGroupEssence>() {
            @Override
            public void onSuccess(UplusGroupEssence uplusGroupEssence) {
                // The request may finish after the activity is destroyed; returning early avoids
                // dismissing a dialog and notifying an adapter that are gone.
                if (mDestroyed) {
                    return;
                }
                mProgressDialog.dismiss();

                // 避免刷新时列表重复
                if(mDatas.size() != 0){
                    mDatas.clear();
                }
                mDatas.addAll(uplusGroupEssence.getGroupEssence().getGroupElite());
                mEssenceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HDError error, UplusGroupEssence uplusGroupEssence) {
                if (mDestroyed) {
                    return;
                }
                mProgressDialog.dismiss();
                if (error != null) {
                    // An HTTP error with code "0" shows the no-network message, and a protocol
                    // error shows the server's retInfo text. Any other error shows a generic
                    // failure, and a null error only dismisses the dialog.
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(EssenceListActivity.this, R.string.network_none);
                    } else if (error.getErrorType() == ErrorType.UHOME_PROTOCOL_ERROR) {
                        new MToast(EssenceListActivity.this, uplusGroupEssence.getGroupEssence().getSaasBaseResult().getRetInfo());
                    } else {
                        new MToast(EssenceListActivity.this, R.string.operation_failure);
                    }
                }
            }
        });

    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // With mEssenceListAdapter messages, for example three posts in a row, only the first
            // causes notifyDataSetChanged.
            if(!isRefresh){
                isRefresh = true;
                mEssenceListAdapter.notifyDataSetChanged();
            }
        }
    };

    private void showTipsView() {
        // The flag is saved before the guide starts, so the guide appears once per stored
        // preference even if it is closed at once.
        if (!PreferencesUtils.getBoolean(this, "key_group_essence", false)) {
            PreferencesUtils.putBoolean(this, "key_group_essence", true);
            Intent  intent = new Intent(this, GroupsGuideActivity.class);
            intent.putExtra("tips_type", 3);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mProgressDialog.dismiss();
        // Dropping queued messages stops handleMessage from notifying the adapter after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }
}
