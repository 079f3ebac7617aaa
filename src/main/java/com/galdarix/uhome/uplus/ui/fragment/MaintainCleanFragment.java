/*
 * Shows push messages of one type in a pageable list, loading thirty at a time from PushMessageDao
 * as the user scrolls to the bottom. When nothing is loaded, an empty placeholder replaces the
 * list. The type set through setMessageType filters every query, including the first one made in
 * onCreateView. A long press confirms and deletes a message, then reloads from offset zero. A tap
 * opens the message URL in a web window when one is present. The list, the offset and the adapter
 * share maintainCleanInfoList, and each change is followed by notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.PushMessageDao;
import com.galdarix.uhome.uplus.data.PushInfo;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.MessageListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.List;

public class MaintainCleanFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    public static final String TAG = MaintainCleanFragment.class.getSimpleName();
    /**
     * Read on every query, so it must be set before the view is first created for the first page
     * to be filtered.
     */
    private String messageType;
    private List<PushInfo> maintainCleanInfoList = new ArrayList<PushInfo>();
    private PushMessageDao maintainCleanMsgDao;
    private ListView lvContent;
    private LinearLayout llEmpty;
    /**
     * count is the page size per query; index is the offset of the next page and equals the number
     * of rows loaded so far.
     */
    private int count = 30, index = 0;
    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused if the view is recreated, while the adapter and listeners
        // are set again each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_push_message, null);
        }
        lvContent = (ListView) view.findViewById(R.id.lv_content);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        lvContent.setOnScrollListener(this);
        lvContent.setOnItemClickListener(this);
        lvContent.setOnItemLongClickListener(this);
        lvContent.setAdapter(new MessageListAdapter(getActivity(), maintainCleanInfoList));
        maintainCleanMsgDao = PushMessageDao.getInstance(getActivity());
        loadMaintainCleanInfoBeanList();
        refreshLayout();
        return view;
    }

    private void refreshLayout() {
        if (maintainCleanInfoList.size() > 0) {
            lvContent.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            lvContent.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void loadMaintainCleanInfoBeanList() {
        // Filters by "1" and messageType; the offset then grows by the rows returned, so 30 then 4
        // rows give index 34.
        List<PushInfo> list = maintainCleanMsgDao.query(index, count, "1", messageType);
        maintainCleanInfoList.addAll(list);
        index += list.size();
        BaseAdapter adapter = (BaseAdapter) lvContent.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads more only when the last row is visible and at least one full page is listed. For
        // example, 10 total rows never trigger a load because 10 is below 30.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount >= count) {
            loadMaintainCleanInfoBeanList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        final PushInfo info = maintainCleanInfoList.get(i);
        final MAlertDialog dialog = new MAlertDialog(getActivity(), 2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.right_btn:
                        maintainCleanMsgDao.delete(info);
                        // Resetting the offset before clearing makes the reload start from the
                        // first matching row; only one page is fetched.
                        index = 0;
                        maintainCleanInfoList.clear();
                        loadMaintainCleanInfoBeanList();
                        refreshLayout();
                        break;
                }
            }
        });
        dialog.show();
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(R.string.delete_message_alert);
        dialog.getLeftButton().setText(R.string.cancel);
        dialog.getRightButton().setText(R.string.ok);
        // Returning true consumes the long press so no click is delivered for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PushInfo info = maintainCleanInfoList.get(i);
        // Messages without a URL ignore taps.
        if (!TextUtils.isEmpty(info.getUrl())) {
            WebParam webParam = new WebParam();
            webParam.setTitle(info.getTitle());
            webParam.setUrl(info.getUrl());
            UIUtil.openWebWindow(getActivity(), webParam, false);
        }
    }

    /**
     * Must be called before the view is created to affect the first page.
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
