/*
 * Shows a three-column grid of recommended groups and lets the user join the selected ones or page
 * through more. fetchData asks for curCapcity groups starting at curIndex and advances or wraps
 * that offset from the size of each reply. Joining runs one request at a time: startJoinAction
 * lists the selected ids not yet in exceptGroupIds, joinRecommendedGroups sends the first, and
 * each reply adds that id to exceptGroupIds and calls startJoinAction again. When no ids are left,
 * the dialog closes and the activity finishes. The back key is ignored, so the screen closes only
 * through these paths or a failed first load.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusGetRecommendUserGroup;
import com.galdarix.uhome.uplus.ui.adapter.GroupJoinGuiderListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util.GridSpacingItemDecoration;
import com.galdarix.uhome.uplus.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 推荐组件.<br>
 */

public class GrpJoinGuiderActivity extends Activity implements View.OnClickListener {
    private static final String TAG = GrpJoinGuiderActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private GroupJoinGuiderListAdapter imageAdapter;
    private MProgressDialog mProgressDialog;
    private View mViewParent;
    private Button buttonJoin;
    private ImageView refreshIcon;

    /**
     * Request code that start passes to startActivityForResult, so the caller can match this
     * screen's result.
     */
    public static final int REQUEST_GROUP_JOIN_GUIDER = 0x42;
    public static final String REQUEST_OUTPUT = "recommended_group_ids";
    private int spanCount = 3;
    /**
     * Offset of the next page to request; 0 means the first page.
     */
    private int curIndex = 0;
    /**
     * Page size; with spanCount 3 a full page of 6 fills two rows.
     */
    private int curCapcity = 6;
    private int type = 1;

    /**
     * Ids already sent a join request in this session, whether it succeeded or failed; this
     * growing set is what ends the join loop.
     */
    private ArrayList<String> exceptGroupIds = new ArrayList<String>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GrpJoinGuiderActivity.class);
        activity.startActivityForResult(intent, REQUEST_GROUP_JOIN_GUIDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grp_join_guider);
        initView();
        // initView must run first, because fetchData starts the animation on refreshIcon and its
        // callback uses imageAdapter and mViewParent.
        fetchData();
    }

    /**
     * The empty body swallows the back key, so the user cannot leave with it.
     */
    @Override
    public void onBackPressed() {
    }

    private void fetchData() {
        // Starts the rotation on the refresh icon for each request.
        refreshIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_refresh_feature));
        ImServiceManager.getInstance(this).getRecommendUserGroup(this, this.curCapcity,
                this.curIndex, type, new ResultHandler<UplusGetRecommendUserGroup>() {
                    @Override
                    public void onSuccess(UplusGetRecommendUserGroup recommendGroup) {
                        Log.d(TAG, "get recommend group info success");
                        // Clears the old selection, so a later join only covers groups picked from
                        // the page now shown.
                        imageAdapter.getSelectedImages().clear();
                        List<Group> groupTemp = recommendGroup.getHdGetRecommendUserGroup().getGroups();
                        if ((null != groupTemp) && (0 < groupTemp.size())) {
                            imageAdapter.bindImages(groupTemp);
                            // The container is made visible only when the first page has groups.
                            if (0 == curIndex) {
                                mViewParent.setVisibility(View.VISIBLE);
                            }
                            // A full page means more may follow. For example, at index 0 with a
                            // capacity of 6, a reply of 6 groups moves the index to 6, while a
                            // reply of 4 resets it to 0, so the next refresh starts over.
                            if (groupTemp.size() >= curCapcity) {
                                curIndex = curIndex + curCapcity;
                            } else {
                                curIndex = 0;
                            }
                        } else if ((null != groupTemp) && (0 == groupTemp.size())) {
                            if (0 == curIndex) {
                                finish();
                            } else {
                                curIndex = 0;
                                fetchData();
                            }
                        } else {
                            // With a null list, the screen closes only on the first load; a later
                            // refresh keeps the grid already shown.
                            if (0 == curIndex) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HDError error, UplusGetRecommendUserGroup uplusGetRecommendUserGroup) {
                        Log.d(TAG, "get recommend group info failed");
                        // A failed first load closes the screen, while a failed refresh leaves the
                        // current page in place.
                        if (0 == curIndex) {
                            finish();
                        }
                    }
                });
    }

    private void initView() {
        mViewParent = findViewById(R.id.guider_parent_view);
        recyclerView = (RecyclerView) findViewById(R.id.guide_group_grid);
        recyclerView.setHasFixedSize(true);
        // Three columns with 2dp of spacing, converted to pixels for this device.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, SystemUtils.dip2px(this, 2), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        imageAdapter = new GroupJoinGuiderListAdapter(this,
                20, 1, false, false);
        recyclerView.setAdapter(imageAdapter);
        findViewById(R.id.grp_join_guide_change).setOnClickListener(this);
        buttonJoin = (Button) findViewById(R.id.guide_group_join);
        buttonJoin.setOnClickListener(this);
        refreshIcon = (ImageView) findViewById(R.id.ic_group_join_guider_refresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grp_join_guide_change:
                Analytics.onEvent(GrpJoinGuiderActivity.this, "1002100007");
                fetchData();
                break;
            case R.id.guide_group_join:
                Analytics.onEvent(GrpJoinGuiderActivity.this, "1002100008");
                List<Group> groupTemp = imageAdapter.getSelectedImages();
                // With nothing selected, the join button simply closes the screen.
                if ((null == groupTemp) || (0 == groupTemp.size())) {
                    finish();
                } else {
                    // The dialog stays up through every request and is dismissed only in
                    // joinRecommendedGroups once no ids remain.
                    showProgressDialog();
                    startJoinAction();
                }
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.show(R.string.grp_join_guide_dialog_text);
    }

    private void closeProgressDialog() {
        mProgressDialog.dismiss();
    }


    /**
     * Rebuilds the pending list on every call from the selection minus the ids already tried. For
     * example, with A, B and C selected, after A's reply the list is [B, C] and B is sent next;
     * after C, the list is empty.
     */
    private void startJoinAction() {
        ArrayList<String> groupIds = new ArrayList<String>();
        for(Group group : imageAdapter.getSelectedImages()) {
            if (!(null == this.exceptGroupIds || this.exceptGroupIds.isEmpty())) {
                if (this.exceptGroupIds.contains(group.getGroupId())) {
                    continue;
                }
            }
            groupIds.add(group.getGroupId());
        }
        joinRecommendedGroups(groupIds);
    }

    private void joinRecommendedGroups(ArrayList<String> groupIds) {
        // An empty list ends the loop: the progress dialog closes and the activity finishes.
        if ((null == groupIds) || groupIds.isEmpty()) {
            closeProgressDialog();
            finish();
        } else {
            // Only the head of the list is sent; the rest is recomputed after its reply arrives.
            String groupid = groupIds.get(0);
            doJoinGroupRequest(groupid);
        }
    }

    private void doJoinGroupRequest(final String groupid) {
        ImServiceManager.getInstance(this).applyForJoinGroup(this,
                getString(R.string.grp_join_guide_title), groupid, new ResultHandler<UplusApplyForJoinGroup>() {
                    @Override
                    public void onSuccess(UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                        // Recording the id is what stops it from being picked again on the next
                        // pass.
                        exceptGroupIds.add(groupid);
                        startJoinAction();
                    }

                    @Override
                    public void onFailure(final HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                        // A failure is recorded the same way as a success, so the loop moves on
                        // instead of retrying, and the user is not shown an error.
                        exceptGroupIds.add(groupid);
                        startJoinAction();
                    }
                });
    }

}
