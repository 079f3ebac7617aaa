/*
 * Lists the work orders for a phone number and lets the user switch between all, in-progress and
 * completed orders. The network base class sends the phone parameter to the list URL. Data and
 * empty responses both show the data pane and hand the JSON to updateData, which parses a list,
 * splits it with isOrderCompleted, and then shows every order. mOrderItemBeanList is shared with
 * the adapter and refilled in place by each show method. initData therefore calls initAdapter
 * before the base class's initData.
 */
package cn.xiaoneng.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.xiaoneng.adapter.OrderAdapter;
import cn.xiaoneng.bean.selfservice.OrderItemBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.HaierDeviceUtil;
import cn.xiaoneng.uiview.StatusLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaoneng.xnchatui.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单列表页面
 */
public class OrderListFragment extends BaseNetStatusFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Read from the "PhoneNum" bundle entry and sent as the request's "phone" parameter.
     */
    private String mPhone;

    private RadioGroup mRgTab;
    private StatusLayout mStatusLayout;
    private AbsListView mLvOrder;
    private TextView mTvTilte;
    private TextView mTvEmpty;

    /**
     * Holds a reference to mOrderItemBeanList, so that list is changed in place and never
     * replaced.
     */
    private BaseAdapter mAdapter;

    private List<OrderItemBean> mOrderItemBeanList;

    /**
     * Rebuilt on every response. Each parsed bean lands in exactly one of done or doing.
     */
    private List<OrderItemBean> mAllList;
    private List<OrderItemBean> mDoneList;
    private List<OrderItemBean> mDoingList;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
        mPhone = savedInstanceState.getString("PhoneNum");
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(HaierDeviceUtil.getContentRes(inflater.getContext(), "res_order_list_activity_layout"), null);
        mRgTab = (RadioGroup) view.findViewById(R.id.rg_tab);
        // The tab listener is attached only in updateData, so clearing the check fires no callback.
        mRgTab.clearCheck();
        mTvTilte = (TextView) view.findViewById(R.id.tv_order_list_title);
        mTvTilte.setText(mContext.getResources().getText(R.string.str_order_list_title_all));
        TextView tvCurrentDate = (TextView) view.findViewById(R.id.tv_current_date);
        // Formatted once when the view is created, using the default time zone and locale, and
        // never updated afterwards.
        tvCurrentDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        mStatusLayout = (StatusLayout) view.findViewById(R.id.sl_order);
        // The list and the empty-message text live in a separate layout placed into StatusLayout's
        // data area.
        View contentView = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_order_list_abslist_layout"), null);
        mLvOrder = (AbsListView) contentView.findViewById(R.id.lv_data);
        mTvEmpty = (TextView) contentView.findViewById(R.id.tv_empty);
        mStatusLayout.addData(contentView);
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean showLoadAtFirst() {
        return false;
    }

    @Override
    protected void initData() {
        // The adapter and its shared list must exist before the base class starts loading, because
        // responses refill that list.
        initAdapter();
        super.initData();
    }

    @Override
    protected boolean needRefreshData() {
        return false;
    }

    @Override
    protected String getUrl() {
        return NetUtil.getUrlMap(mContext).get("haier_service_url_order_list");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", mPhone);
        return map;
    }

    @Override
    protected void onResponseFailed() {

    }

    @Override
    protected void onResponseEmpty(String result) {
        // Switches StatusLayout to its data pane, where updateData then shows either the list or
        // the empty text.
        mStatusLayout.showData();
        updateData(result);
    }

    @Override
    protected void onResponseData(String result) {
        mStatusLayout.showData();
        updateData(result);
    }

    private void initAdapter() {
        try {
            mOrderItemBeanList = new ArrayList<OrderItemBean>();
            mAdapter = new OrderAdapter(mOrderItemBeanList);
            mLvOrder.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateData(String result) {
        try {
            Type type = new TypeToken<List<OrderItemBean>>() {
            }.getType();
            // Gson returns null for an empty body, so the loop below throws and the catch closes
            // the screen.
            mAllList = new Gson().fromJson(result, type);
            mDoingList = new ArrayList<OrderItemBean>();
            mDoneList = new ArrayList<OrderItemBean>();
            for (OrderItemBean bean : mAllList) {
                if (isOrderCompleted(bean)) {
                    mDoneList.add(bean);
                } else {
                    mDoingList.add(bean);
                }
            }
            // Attached only once the split lists exist, so a tab change can never read lists that
            // are still null.
            mRgTab.setOnCheckedChangeListener(this);
            // Always shows the full list after a response, whichever tab is checked.
            showAllOrders();
        } catch (Exception e) {
            e.printStackTrace();
            // 如果数据解析失败,返回上一页面
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private boolean isOrderCompleted(OrderItemBean bean) {
        // c_day is parsed as an int: "3" counts as completed, while "0" or "-2" count as in
        // progress. A null or non-numeric value throws NumberFormatException, which updateData
        // catches by closing the screen.
        return Integer.valueOf(bean.c_day) > 0;
    }

    private void showDoingOrders() {
        mTvTilte.setText(mContext.getResources().getText(R.string.str_order_list_name_doing));
        // Refills the adapter's list in place so the adapter sees the new rows.
        mOrderItemBeanList.clear();
        mOrderItemBeanList.addAll(mDoingList);
        mTvEmpty.setText(mContext.getResources().getText(R.string.str_order_list_empty_doing));
        showDataOrEmpty(mOrderItemBeanList.size() == 0);
    }

    private void showDoneOrders() {
        mTvTilte.setText(mContext.getResources().getText(R.string.str_order_list_name_done));
        mOrderItemBeanList.clear();
        mOrderItemBeanList.addAll(mDoneList);
        mTvEmpty.setText(mContext.getResources().getText(R.string.str_order_list_empty_done));
        showDataOrEmpty(mOrderItemBeanList.size() == 0);
    }

    private void showAllOrders() {
        mTvTilte.setText(mContext.getResources().getText(R.string.str_order_list_title_all));
        mOrderItemBeanList.clear();
        mOrderItemBeanList.addAll(mAllList);
        mTvEmpty.setText(mContext.getResources().getText(R.string.str_order_list_empty_all));
        showDataOrEmpty(mOrderItemBeanList.size() == 0);
    }

    private void showDataOrEmpty(boolean isEmpty) {
        // INVISIBLE keeps both views' space in the layout. notifyDataSetChanged redraws after the
        // shared list was refilled.
        mTvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        mLvOrder.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_doing) {
            showDoingOrders();
        } else if (checkedId == R.id.rb_done) {
            showDoneOrders();
        }
    }

}
