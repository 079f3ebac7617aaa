/*
 * Shows push messages read from PushMessageDao as a paged list, 30 rows per query, and lets the
 * user open a message's URL in a web window or delete the message after confirming in a dialog.
 * onCreateView wires the list listeners, binds a MessageListAdapter over pushInfoList, loads the
 * first page and switches between the list and the empty layout. onScroll appends the next page
 * when the last row becomes visible. A delete resets index, clears the list and reloads from
 * offset 0. pushInfoList is shared with the adapter, so it is only changed in place and each load
 * calls notifyDataSetChanged.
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

/**
 * @Description: 推送通知消息列表展示反馈类
 */
public class PushMessageFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    public static final String TAG = PushMessageFragment.class.getSimpleName();

    private ListView lvContent; //显示消息列表
    private LinearLayout llEmpty; //空的布局

    private List<PushInfo> pushInfoList = new ArrayList<PushInfo>(); //消息列表
    private PushMessageDao pushMessageDao; //推送通知消息管理类

    /**
     * Page size passed to every query; onScroll also uses it as the threshold below which no
     * further page is requested.
     */
    private int count = 30; //每次加载30条信息
    /**
     * Offset for the next query, advanced by the number of rows each query actually returned, not
     * by count.
     */
    private int index = 0; //已加载的消息条数

    /**
     * Kept across onCreateView calls so the inflated layout is reused rather than inflated again.
     */
    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_push_message, null);
        }
        lvContent = (ListView) view.findViewById(R.id.lv_content);//显示消息列表
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);//空的布局
        lvContent.setOnScrollListener(this);//绑定滚动监听器
        lvContent.setOnItemClickListener(this);//绑定条目点击监听器
        lvContent.setOnItemLongClickListener(this);//绑定条目长按监听器
        //加载并显示推送消息
        lvContent.setAdapter(new MessageListAdapter(getActivity(), pushInfoList));
        // Must be assigned before loadPushInfoBeanList, which queries through it.
        pushMessageDao = PushMessageDao.getInstance(getActivity()); //获取消息管理实例

        loadPushInfoBeanList();//分页加载数据
        // Runs after loading so that an empty first page shows llEmpty instead of the list.
        refreshLayout();
        return view;
    }

    private void refreshLayout() {
        if (pushInfoList.size() > 0) {
            lvContent.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            lvContent.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return void
     * @Description: 分页加载事件
     */
    private void loadPushInfoBeanList() {
        // Reads up to count rows starting at index, appends them and advances index; e.g. index 30
        // with 12 rows returned leaves index at 42.
        List<PushInfo> list = pushMessageDao.query(index, count, "0");
        pushInfoList.addAll(list);
        index = index + list.size();
        BaseAdapter adapter = (BaseAdapter) lvContent.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen; e.g. first 20 plus 10 visible equals a total of 30,
        // so the next page is loaded.
        if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
            // A total under 30 means the first page came back short; e.g. 12 rows stops here
            // without querying again.
            if (totalItemCount < count) {//加载的数据小于默认30条，说明已经加载全部数据了
                return;
            }
            loadPushInfoBeanList();//分页加载数据
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        final PushInfo pushInfo = pushInfoList.get(position);
        MAlertDialog mAlertDialog = new MAlertDialog(getActivity(), 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Only the right button deletes; any other button id falls through and the
                    // dialog just closes.
                    case R.id.right_btn:
                        pushMessageDao.delete(pushInfo);//删除该数据
                        // index is reset and the list cleared so the reload starts at offset 0;
                        // only the first page is shown afterwards.
                        index = 0;
                        pushInfoList.clear();
                        loadPushInfoBeanList();//重新加载数据
                        refreshLayout();
                        break;
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.delete_message_alert);
        mAlertDialog.getLeftButton().setText(R.string.cancel);
        mAlertDialog.getRightButton().setText(R.string.ok);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PushInfo pushInfo = pushInfoList.get(position);
        // Messages with a null or empty URL do nothing when tapped.
        if (!TextUtils.isEmpty(pushInfo.getUrl())) {
            WebParam webParam = new WebParam();
            webParam.setTitle(pushInfo.getTitle());
            webParam.setUrl(pushInfo.getUrl());
            UIUtil.openWebWindow(getActivity(), webParam, false);
        }
    }

}
