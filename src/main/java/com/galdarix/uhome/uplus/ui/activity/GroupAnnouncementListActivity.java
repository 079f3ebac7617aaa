/*
 * Shows one group's announcements in a list, with pinned notices first, and reloads them each time
 * the screen resumes. onCreate wires the views, reads the group id from the intent and binds the
 * adapter to noticeAllList. refreshAnnouncementLayout asks ImServiceManager for the announcements
 * and rebuilds that list in place on success. The progress dialog is also the in-flight guard, and
 * cancelling it cancels this activity's HTTP requests.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusGroupAnnouncement;
import com.galdarix.uhome.uplus.data.im.GroupNotice;
import com.galdarix.uhome.uplus.ui.adapter.GroupAnnouncementListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 群公告
 */
public class GroupAnnouncementListActivity extends Activity implements
        DialogInterface.OnCancelListener, View.OnClickListener {
    private static final String TAG = GroupAnnouncementListActivity.class.getSimpleName();
    private ImageView backIcon;
    private ListView lvNotice;

    private Context mContext;
    private ImServiceManager mImServiceManager;
    private MProgressDialog mProgressDialog;
    private NetManager nm;

    /**
     * noticeTopList and noticeList only hold the two groups while a response is being split.
     */
    private List<GroupNotice> noticeList = new ArrayList<GroupNotice>();
    private List<GroupNotice> noticeTopList = new ArrayList<GroupNotice>();
    /**
     * This is the same list object given to the adapter in initView, so refreshes clear and refill
     * it and then notify the adapter.
     */
    private List<GroupNotice> noticeAllList = new ArrayList<GroupNotice>();

    /**
     * Read once from the "GroupId" intent extra; if the extra is absent it stays null and is sent
     * as is with each request.
     */
    private String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_group_announcement_list);
        initView();
        initData();

    }

    private void initView() {
        mProgressDialog = new MProgressDialog(mContext);
        // Cancelling the dialog, for example with the back key, calls onCancel in this class.
        mProgressDialog.setOnCancelListener(this);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        lvNotice = (ListView) findViewById(R.id.lv);
        // The adapter starts with an empty list, so no rows show until the first successful
        // response.
        lvNotice.setAdapter(new GroupAnnouncementListAdapter(mContext, noticeAllList));
        groupId = getIntent().getStringExtra("GroupId");
    }

    private void initData() {
        nm = NetManager.getInstance(mContext);
        mImServiceManager = ImServiceManager.getInstance(mContext);
    }

    @Override
    protected void onResume() {
        // This runs on the first start as well as on every return to the screen, so the list is
        // always fetched again.
        refreshAnnouncementLayout();
        super.onResume();
    }

    private void refreshAnnouncementLayout() {
        // A network state of 0 means no request is sent; only the toast is shown.
        if (nm.getNetworkState() == 0) {
            new MToast(mContext, R.string.network_none);
        } else {
            // While the dialog is up a request is pending, so a second resume does not send
            // another one.
            if(!mProgressDialog.isShowing()){
                mProgressDialog.show(R.string.please_wait);
                mImServiceManager.getGroupAnnouncement(mContext, groupId, new ResultHandler<UplusGroupAnnouncement>() {

                    @Override
                    public void onSuccess(UplusGroupAnnouncement data) {
                        mProgressDialog.dismiss();
                        // The lists are rebuilt whenever the response carries a notice list. A
                        // missing list leaves the rows already on screen.
                        if(data.getHdGetGroupAnnouncement() != null && data.getHdGetGroupAnnouncement().getGroupNotices()!= null) {
                            noticeTopList.clear();
                            noticeList.clear();
                            noticeAllList.clear();
                            for (GroupNotice temp : data.getHdGetGroupAnnouncement().getGroupNotices()) {
                                // Only the value 1 counts as pinned. For isTop values 1, 0 and 2,
                                // the first notice is pinned and the other two are regular.
                                if (1 == temp.getIsTop()) {
                                    noticeTopList.add(temp);
                                } else {
                                    noticeList.add(temp);
                                }
                            }
                            // Each group is sorted on its own by GroupNotice's natural ordering,
                            // so the sort never moves a regular notice above a pinned one.
                            Collections.sort(noticeTopList);
                            Collections.sort(noticeList);
                            // With two pinned and three regular notices the list has five rows,
                            // and the pinned ones sit at positions 0 and 1.
                            noticeAllList.addAll(noticeTopList);
                            noticeAllList.addAll(noticeList);
                            ((BaseAdapter)lvNotice.getAdapter()).notifyDataSetChanged();
                            // The rows stay in noticeAllList, and the buffers are empty again for
                            // the next response.
                            noticeTopList.clear();
                            noticeList.clear();
                        }

                    }

                    @Override
                    public void onFailure(HDError error, UplusGroupAnnouncement response) {
                        // After a failure the rows from the last successful load stay on screen.
                        mProgressDialog.dismiss();
                        new MToast(mContext, R.string.operation_failure);
                    }
                });
            }

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Passes this activity to HttpRequestManager.cancelRequest so that the pending
        // announcement request can be dropped.
        HttpRequestManager.cancelRequest(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                finish();
                break;

            default:
                break;
        }
    }
}
