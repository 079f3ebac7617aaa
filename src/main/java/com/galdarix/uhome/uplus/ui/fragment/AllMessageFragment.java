/*
 * Shows stored push messages in a list, paging them in from PushMessageDao thirty at a time as the
 * user scrolls to the bottom, and shows an empty placeholder instead of the list when nothing is
 * loaded. A long press asks for confirmation. Confirming deletes that message and reloads from
 * offset zero, so the list and the offset stay in step. A tap opens the message's URL in a web
 * window when it has one. The list, the offset and the adapter all share pushInfoList, so each
 * change to it is followed by notifyDataSetChanged.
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

public class AllMessageFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
	public static final String TAG = AllMessageFragment.class.getSimpleName();
	private List<PushInfo> pushInfoList = new ArrayList<PushInfo>();
	private PushMessageDao pushMessageDao;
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
		// The inflated view is kept and reused when the view is recreated, but the list, listeners
		// and adapter are looked up and set again each time.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_push_message, null);
		}
		lvContent = (ListView) view.findViewById(R.id.lv_content);
		llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
		lvContent.setOnScrollListener(this);
		lvContent.setOnItemClickListener(this);
		lvContent.setOnItemLongClickListener(this);
		lvContent.setAdapter(new MessageListAdapter(getActivity(), pushInfoList));
		pushMessageDao = PushMessageDao.getInstance(getActivity());
		loadPushInfoBeanList();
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

	private void loadPushInfoBeanList() {
		// The offset advances by the rows actually returned: a first query (0, 30) returning 30
		// rows gives index 30, and a second query (30, 30) returning 5 gives 35.
		List<PushInfo> list = pushMessageDao.query(index, count);
		pushInfoList.addAll(list);
		index += list.size();
		BaseAdapter adapter = (BaseAdapter) lvContent.getAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Another page is loaded only when the last row is on screen and at least one full page is
		// in the list. For example, first 0 + visible 12 = total 12 is below 30, so nothing loads.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount >= count) {
			loadPushInfoBeanList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		final PushInfo info = pushInfoList.get(i);
		final MAlertDialog dialog = new MAlertDialog(getActivity(), 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.right_btn:
						pushMessageDao.delete(info);
						// Resetting the offset before clearing makes the reload start at the first
						// row again; only one page is fetched afterwards.
						index = 0;
						pushInfoList.clear();
						loadPushInfoBeanList();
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
		// Returning true consumes the long press, so no click is also delivered for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		PushInfo info = pushInfoList.get(i);
		// Messages without a URL do nothing on tap.
		if (!TextUtils.isEmpty(info.getUrl())) {
			WebParam webParam = new WebParam();
			webParam.setTitle(info.getTitle());
			webParam.setUrl(info.getUrl());
			UIUtil.openWebWindow(getActivity(), webParam, false);
		}
	}
}
