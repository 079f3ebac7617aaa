/*
 * Turns one order's detail record into a timeline list for a ListView. Each stage whose time field
 * is non-null (entered, assigned, in service, closed) adds a row with a localized status, a
 * description formatted with server_name, employee_name or oughtmoney, and the time. An evaluation
 * row follows only when at least three stages exist. The list is built oldest first and then
 * reversed, so the latest stage is at the top. initCustomData must supply the serialized detail
 * under "OrderRoute" before initData runs.
 */
package cn.xiaoneng.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.xiaoneng.adapter.OrderRouteAdapter;
import cn.xiaoneng.bean.selfservice.OrderDetailBean;
import cn.xiaoneng.bean.selfservice.OrderRouteBean;
import cn.xiaoneng.fragment.base.BaseFragment;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订单贯彻
 */
public class OrderRouteFragment extends BaseFragment {
    private ListView mLvOrderRoute;

    private OrderDetailBean mOrderDetailBean;

    @Override
    protected void initCustomData(Bundle usageBundle) {
        mOrderDetailBean = (OrderDetailBean) usageBundle.getSerializable("OrderRoute");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_order_route_layout"), container, false);
        mLvOrderRoute = (ListView) v.findViewById(R.id.lv_order_route);

        return v;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        OrderRouteAdapter routeAdapter = new OrderRouteAdapter(parseOrderRouteStatus());
        mLvOrderRoute.setAdapter(routeAdapter);
    }

    private List<OrderRouteBean> parseOrderRouteStatus() {
        List<OrderRouteBean> list = new ArrayList<>();

        // This blank row lands at the bottom after the reverse, and it counts toward the size
        // check below.
        list.add(new OrderRouteBean("", "", ""));

        if (mOrderDetailBean.enter_time != null) {
            list.add(new OrderRouteBean(mContext.getResources().getString(R.string.str_order_route_status_enter),
                    mContext.getResources().getString(R.string.str_order_route_desc_enter),
                    mOrderDetailBean.enter_time));
        }

        if (mOrderDetailBean.assign_date != null) {
            list.add(new OrderRouteBean(mContext.getResources().getString(R.string.str_order_route_status_assign),
                    String.format(mContext.getResources().getString(R.string.str_order_route_desc_assign).toString(), mOrderDetailBean.server_name),
                    mOrderDetailBean.assign_date));
        }

        if (mOrderDetailBean.require_service_date != null) {
            list.add(new OrderRouteBean(mContext.getResources().getString(R.string.str_order_route_status_doing),
                    String.format(mContext.getResources().getString(R.string.str_order_route_desc_doing).toString(), mOrderDetailBean.employee_name),
                    mOrderDetailBean.require_service_date));
        }

        if (mOrderDetailBean.server_close_time != null) {
            list.add(new OrderRouteBean(mContext.getResources().getString(R.string.str_order_route_status_done),
                    String.format(mContext.getResources().getString(R.string.str_order_route_desc_done).toString(), mOrderDetailBean.oughtmoney),
                    mOrderDetailBean.server_close_time));
        }

        // A size above 3 means the blank row plus at least three stages. For example, with only
        // enter_time and assign_date set, the size is 3 and no evaluation row is added.
        if (list.size() > 3) {
            // Only the exact text "未评价" gets the plain evaluate row. Any other value, null
            // included, gets the evaluated row filled with evaluate_result.
            if ("未评价".equals(mOrderDetailBean.if_evaluate)) {
                list.add(new OrderRouteBean(mContext.getResources().getString(R.string.str_order_route_status_evaluate), "", ""));
            } else {
                list.add(new OrderRouteBean(mContext.getResources().getString(R.string.str_order_route_status_evaluated),
                        String.format(mContext.getResources().getString(R.string.str_order_route_desc_evaluated).toString(), mOrderDetailBean.evaluate_result), ""));

            }
        }

        // After reversing, the order is evaluation, closed, in service, assigned, entered, then
        // the blank row, skipping any stage that was not added.
        Collections.reverse(list);

        return list;
    }
}
