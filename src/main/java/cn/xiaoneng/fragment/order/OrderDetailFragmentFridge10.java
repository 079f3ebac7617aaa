/*
 * Shows the detail of one service order. initCustomData reads the order id, and getUrl and
 * getParamsMap supply the request address and its single order_id parameter. Both the empty and
 * the data response callbacks pass the raw text to updateData. updateData parses it with Gson into
 * an OrderDetailBean, fills the labels, sets the evaluate button state and selects the service
 * type in the list adapter. The parsed bean is kept in a field and handed to DeviceFrameActivity
 * by onClick. initView must have run before updateData, because every label it writes is a field
 * assigned there.
 */
package cn.xiaoneng.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.adapter.OrderTypeAdapter;
import cn.xiaoneng.bean.selfservice.OrderDetailBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情界面 冰箱1.0
 */
public class OrderDetailFragmentFridge10 extends BaseNetStatusFragment implements View.OnClickListener {
    /**
     * Taken from the "order_id" bundle key and sent unchanged as the request parameter; it is null
     * if the key is absent.
     */
    private String mOrderId;
    /*----- 订单基本信息 -----*/
    private TextView mTvOrderId, mTvEnterTime,mTvStatus;
    private TextView mTvProName, mTvBrandName, mTvModName;
    private TextView mTvRequestTime, mTvDescribe;
    private TextView mTvCustomerName, mTvCustomerPhone, mTvCustomerAddress;
    private TextView mTvEngineer, mTvPay;
    /*----- 订单按钮 -----*/
    private Button mBtnOrderDetailStatus, mBtnOrderDetailEvaluate;
    private OrderTypeAdapter mOrderTypeAdapter;
    private ListView mLvOrderType;
    /**
     * Set only by updateData, so it stays null until a response has been parsed; onClick puts
     * whatever this holds into the launched activity's extras.
     */
    private OrderDetailBean mOrderDetailBean;

    /**
     * 从Bundle获取跳转参数
     *
     * @param bundle 参数Bundle
     */
    @Override
    protected void initCustomData(Bundle bundle) {
        mOrderId = bundle.getString("order_id");
    }

    /**
     * 布局资源文件加载View
     */
    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is resolved by resource name at runtime rather than by a generated id, and is
        // inflated without a parent.
        View root = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_order_detail_fragment_layout"), null);
        mTvProName = (TextView) root.findViewById(R.id.tv_order_detail_pro_name); // 产品名称
        mTvBrandName = (TextView) root.findViewById(R.id.tv_order_detail_brand_name); // 品牌名称
        mTvModName = (TextView) root.findViewById(R.id.tv_order_detail_modal_name); // 型号名称
        mTvOrderId = (TextView) root.findViewById(R.id.tv_order_detail_order_id); // 订单编号
        mTvRequestTime = (TextView) root.findViewById(R.id.tv_order_detail_request_time); // 预约时间
        mTvEnterTime = (TextView) root.findViewById(R.id.tv_order_detail_enter_time); // 下单时间
        mTvDescribe = (TextView) root.findViewById(R.id.tv_order_detail_order_describe); // 订单描述
        mTvStatus = (TextView) root.findViewById(R.id.tv_order_detail_status); // 订单状态
        mTvCustomerName = (TextView) root.findViewById(R.id.tv_order_detail_customer_name); // 客户姓名
        mTvCustomerPhone = (TextView) root.findViewById(R.id.tv_order_detail_customer_phone); // 客户电话
        mTvCustomerAddress = (TextView) root.findViewById(R.id.tv_order_detail_customer_address); // 客户地址
        mTvEngineer = (TextView) root.findViewById(R.id.tv_order_detail_engineer); // 师傅
        mTvPay = (TextView) root.findViewById(R.id.tv_order_detail_pay); // 收费
        mBtnOrderDetailStatus = (Button) root.findViewById(R.id.btn_order_detail_status);
        mBtnOrderDetailEvaluate = (Button) root.findViewById(R.id.btn_order_detail_evaluate);
        // Creates the list adapter here so it already exists when updateData later calls
        // setOrderType.
        initOrderTypeView(root);
        return root;
    }

    /**
     * 监听事件初始化
     */
    @Override
    protected void initListener() {
        // The status label is only made clickable and visible by updateData, after data has
        // arrived.
        mTvStatus.setOnClickListener(this);
        mBtnOrderDetailStatus.setOnClickListener(this);
        mBtnOrderDetailEvaluate.setOnClickListener(this);
    }

    @Override
    protected boolean needRefreshData() {
        // Answers false to the base class's refresh query; its effect depends on
        // BaseNetStatusFragment.
        return false;
    }

    @Override
    protected String getUrl() {
        // The address is looked up by key in the map from NetUtil, so a missing key yields null.
        return NetUtil.getUrlMap(mContext).get("haier_service_url_order_detail");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("order_id", mOrderId);
        return paramMap;
    }

    @Override
    protected void onResponseFailed() {
    }

    @Override
    protected void onResponseEmpty(String response) {
        // An empty response is still parsed. Gson returns null for empty input, so the first field
        // access throws and the catch block closes the activity.
        updateData(response);
    }

    @Override
    protected void onResponseData(String response) {
        updateData(response);
    }

    /**
     * Every label is written in one try block, so any failure part way through leaves the earlier
     * labels filled and then finishes the activity.
     */
    private void updateData(String response) {
        try {
            Gson gson = new Gson();
            mOrderDetailBean = gson.fromJson(response, OrderDetailBean.class);
            // Each label formats a string-resource pattern with one value. A null or empty field
            // is replaced by "" so that a %s placeholder shows nothing instead of the word null.
            mTvOrderId.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_label_order_id)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.server_info_id) ? "" : mOrderDetailBean.server_info_id));
            mTvEnterTime.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_enter_time)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.enter_time) ? "" : mOrderDetailBean.enter_time));
            mTvRequestTime.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_request_time)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.require_service_date) ? "" : mOrderDetailBean.require_service_date));
            mTvDescribe.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_order_desc)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.require_service_type_name) ? "" : mOrderDetailBean.require_service_type_name));
            mTvStatus.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_order_status)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.wo_status_name) ? "" : mOrderDetailBean.wo_status_name));
            mTvProName.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_pro_name)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.product_name) ? "" : mOrderDetailBean.product_name));
            mTvBrandName.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_brand_name)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.branch_name) ? "" : mOrderDetailBean.branch_name));
            mTvModName.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_modal_name)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.modal_name) ? "" : mOrderDetailBean.modal_name));
            // Customer fields are set directly, with no label pattern and no empty check.
            mTvCustomerName.setText(mOrderDetailBean.customer_name);
            mTvCustomerPhone.setText(mOrderDetailBean.customer_phone);
            mTvCustomerAddress.setText(mOrderDetailBean.customer_address);
            mTvEngineer.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_emp_name)
                    .toString(), TextUtils.isEmpty(mOrderDetailBean.employee_name) ? "" : mOrderDetailBean.employee_name));
            // Unlike the other labels, oughtmoney is passed to the pattern without any empty
            // check.
            mTvPay.setText(String.format(mContext.getResources()
                    .getText(R.string.str_order_detail_pay)
                    .toString(), mOrderDetailBean.oughtmoney));
            mTvStatus.setClickable(true);
            mTvStatus.setVisibility(View.VISIBLE);
            // Compares if_evaluate with a fixed string constant. On a match the button shows the
            // evaluated text, is selected and is made unclickable, so the evaluate screen can't be
            // opened again.
            boolean isEvaluate = "\u5df2\u8bc4\u4ef7".equals(mOrderDetailBean.if_evaluate);
            mBtnOrderDetailEvaluate.setText(mContext.getResources().getText(isEvaluate ?
                    R.string.str_order_detail_evaluated :
                    R.string.str_order_detail_evaluate).toString());
            mBtnOrderDetailEvaluate.setSelected(isEvaluate);
            mBtnOrderDetailEvaluate.setClickable(!isEvaluate);
            // The check is needed because a switch on a null String throws NullPointerException.
            if (!TextUtils.isEmpty(mOrderDetailBean.require_service_type_name)) {
                setOrderType();
            }
        } catch (Exception e) {
            // Covers parse errors, a null bean and resource lookup failures alike. The hosting
            // activity is finished only if the fragment is still attached.
            e.printStackTrace();
            Activity activity = getActivity();
            if(null != activity)activity.finish();
        }

    }

    /**
     * 为[]中的内容设置突出颜色
     *
     * @param istatus 状态文字
     * @return 着色后的状态文字
     */
    private SpannableString decorateStatusString(String istatus) {
        // The formatted text must contain '[' before ']'. For "A[BC]", start is 1 and end is 4, so
        // the span covers indices 2 to 4 and colors "BC". Without brackets, indexOf returns -1 and
        // setSpan gets an end before its start, which throws.
        String content = String.format(mContext.getResources().getText(R.string.str_order_detail_status).toString(), istatus);
        SpannableString spanString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.colorBlueTab));
        int start = content.indexOf('[');
        int end = content.indexOf(']');
        spanString.setSpan(span, start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 加载当前订单响应的订家服务：安装、移机、维修……
     *
     * @param mRoot 根布局
     */
    private void initOrderTypeView(View mRoot) {
        // Binds the list to a new adapter that starts empty of any selection; setOrderType later
        // marks one row.
        mLvOrderType = (ListView) mRoot.findViewById(R.id.gv_order_type);
        mOrderTypeAdapter = new OrderTypeAdapter(mContext);
        mLvOrderType.setAdapter(mOrderTypeAdapter);
    }

    /**
     * 根据服务类型选中对应的订单类型
     */
    private void setOrderType() {
        // Maps the service type name to a fixed row position from 0 to 5, which must match the
        // order of rows in OrderTypeAdapter. An unknown name leaves the current selection
        // unchanged.
        switch (mOrderDetailBean.require_service_type_name) {
            case "安装":
                mOrderTypeAdapter.setCurrentSelected(0);
                break;
            case "移机":
                mOrderTypeAdapter.setCurrentSelected(1);
                break;
            case "维修":
                mOrderTypeAdapter.setCurrentSelected(2);
                break;
            case "清洗保养":
                mOrderTypeAdapter.setCurrentSelected(3);
                break;
            case "延保":
                mOrderTypeAdapter.setCurrentSelected(4);
                break;
            case "以旧换新":
                mOrderTypeAdapter.setCurrentSelected(5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The four collapsible section headers only toggle their selected state; their look comes
        // from the layout's selector resources.
        if (id == R.id.ll_order_detail_label_order    // 订单信息折叠按钮
                || id == R.id.ll_order_detail_label_route    // 订单流程折叠按钮
                || id == R.id.ll_order_detail_label_pro    // 商品信息折叠按钮
                || id == R.id.ll_order_detail_label_supervision) {    // 监督投诉折叠按钮
            v.setSelected(!v.isSelected());
        } else if (id == R.id.btn_order_detail_status) {  // 订单流程按钮
            // Opens DeviceFrameActivity with ContentType "OrderRoute". The bean is wrapped in a
            // Bundle stored under the same key, so the receiver must read the bundle extra first
            // and then the serializable inside it.
            Intent roution = new Intent(mContext, DeviceFrameActivity.class);
            roution.putExtra("ContentType", "OrderRoute");
            Bundle routionBundle = new Bundle();
            routionBundle.putSerializable("OrderRoute", mOrderDetailBean);
            roution.putExtra("OrderRoute", routionBundle);
            startActivity(roution);
        } else if (id == R.id.btn_order_detail_evaluate) {  // 订单评价按钮
            // Same pattern as the route button, using the "OrderEvaluate" key for ContentType, the
            // bundle extra and the serializable entry.
            Intent evaluate = new Intent(mContext, DeviceFrameActivity.class);
            evaluate.putExtra("ContentType", "OrderEvaluate");
            Bundle evaluateBundle = new Bundle();
            evaluateBundle.putSerializable("OrderEvaluate", mOrderDetailBean);
            evaluate.putExtra("OrderEvaluate", evaluateBundle);
            startActivity(evaluate);
        }
    }
}
