/*
 * Fetches one work order by its id and shows its details in four collapsible sections, then opens
 * follow-up screens for the order's route and its evaluation. The network base class builds the
 * request from getUrl and getParamsMap. Both data and empty responses go to updateData, which
 * parses the JSON into mOrderDetailBean and fills the text views. Each section header's selected
 * state decides whether that section's rows, dividers and arrow are shown, and updateViewStatus
 * applies it. The status text and the evaluate button stay unclickable until a parse succeeds, and
 * their clicks pass mOrderDetailBean on to DeviceFrameActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.bean.selfservice.OrderDetailBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.NetUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 工单详情页面
 */
public class OrderDetailFragmentPhone extends BaseNetStatusFragment implements View.OnClickListener {

    /**
     * Section headers. A header's selected state means its section is expanded; clicking it flips
     * that state.
     */
    private LinearLayout mLlLabelOrder;
    private LinearLayout mLlLabelRoute;
    private LinearLayout mLlLabelPro;
    private LinearLayout mLlLabelSupervision;
    /**
     * Detail rows that are shown or hidden along with their section header in updateViewStatus.
     */
    private LinearLayout mLlItemEnterTime;
    private LinearLayout mLlItemRequestTime;
    private LinearLayout mLlItemDescribe;
    private LinearLayout mLlItemRoute;
    private LinearLayout mLlItemPro;
    private LinearLayout mLlItemModal;
    private LinearLayout mLlItemContactName;
    private LinearLayout mLlItemContactPhone;
    private LinearLayout mLlItemContactAddress;
    private LinearLayout mLlItemStation;
    private LinearLayout mLlItemEngineer;
    private LinearLayout mLlItemCash;
    private TextView mTvOrderId;
    private TextView mTvEnterTime;
    private TextView mTvRequestTime;
    private TextView mTvDescribe;
    private TextView mTvStatus;
    private TextView mTvProName;
    private TextView mTvModName;
    private TextView mTvCustomerName;
    private TextView mTvCustomerPhone;
    private TextView mTvCustomerAddress;
    private TextView mTvStation;

    private TextView mTvEngineer;
    private TextView mTvPay;
    /**
     * Arrow icons whose selected state mirrors their header, so the drawable can show expanded or
     * collapsed.
     */
    private ImageView mIvOrder;
    private ImageView mIvRoute;
    private ImageView mIvPro;
    private ImageView mIvSupervision;
    /**
     * Separators grouped by section in updateViewStatus: 1 to 2 belong to the order section, 3 to
     * 6 to the product section, and 7 to 9 to the supervision section.
     */
    private View mDivider1;
    private View mDivider2;
    private View mDivider3;
    private View mDivider4;
    private View mDivider5;
    private View mDivider6;
    private View mDivider7;
    private View mDivider8;
    private View mDivider9;
    private Button mBtnOrderDetailEvaluate;
    /**
     * Read from the bundle in initCustomData and sent as the only request parameter.
     */
    private String mOrderId;

    /**
     * Null until updateData parses a response. Both click targets pass it on as a Serializable
     * extra.
     */
    private OrderDetailBean mOrderDetailBean;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
        // Needs a non-null bundle. A missing "order_id" key leaves this null, and that null is put
        // into the request parameters.
        mOrderId = savedInstanceState.getString("order_id");
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_order_detail_phone, null);
        mLlLabelOrder = (LinearLayout) view.findViewById(R.id.ll_order_detail_label_order);
        mLlLabelRoute = (LinearLayout) view.findViewById(R.id.ll_order_detail_label_route);
        mLlLabelPro = (LinearLayout) view.findViewById(R.id.ll_order_detail_label_pro);
        mLlLabelSupervision = (LinearLayout) view.findViewById(R.id.ll_order_detail_label_supervision);
        mLlItemEnterTime = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_enter_time);
        mLlItemRequestTime = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_request_time);
        mLlItemDescribe = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_describe);
        mLlItemRoute = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_route);
        mLlItemPro = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_pro);
        mLlItemModal = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_modal);
        mLlItemContactName = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_contact_name);
        mLlItemContactPhone = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_contact_phone);
        mLlItemContactAddress = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_contact_address);
        mLlItemStation = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_station);
        mLlItemEngineer = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_engineer);
        mLlItemCash = (LinearLayout) view.findViewById(R.id.ll_order_detail_item_cash);
        mTvOrderId = (TextView) view.findViewById(R.id.tv_order_detail_order_id);
        mTvEnterTime = (TextView) view.findViewById(R.id.tv_order_detail_enter_time);
        mTvRequestTime = (TextView) view.findViewById(R.id.tv_order_detail_request_time);
        mTvDescribe = (TextView) view.findViewById(R.id.tv_order_detail_describe);
        mTvStatus = (TextView) view.findViewById(R.id.tv_order_detail_status);
        mTvProName = (TextView) view.findViewById(R.id.tv_order_detail_pro_name);
        mTvModName = (TextView) view.findViewById(R.id.tv_order_detail_modal_name);
        mTvCustomerName = (TextView) view.findViewById(R.id.tv_order_detail_customer_name);
        mTvCustomerPhone = (TextView) view.findViewById(R.id.tv_order_detail_customer_phone);
        mTvCustomerAddress = (TextView) view.findViewById(R.id.tv_order_detail_customer_address);
        mTvStation = (TextView) view.findViewById(R.id.tv_order_detail_station);
        mTvEngineer = (TextView) view.findViewById(R.id.tv_order_detail_engineer);
        mTvPay = (TextView) view.findViewById(R.id.tv_order_detail_pay);
        mIvOrder = (ImageView) view.findViewById(R.id.iv_order_detail_arrow_order);
        mIvRoute = (ImageView) view.findViewById(R.id.iv_order_detail_arrow_route);
        mIvPro = (ImageView) view.findViewById(R.id.iv_order_detail_arrow_pro);
        mIvSupervision = (ImageView) view.findViewById(R.id.iv_order_detail_arrow_supervision);
        mDivider1 = view.findViewById(R.id.divider_order_detail_1);
        mDivider2 = view.findViewById(R.id.divider_order_detail_2);
        mDivider3 = view.findViewById(R.id.divider_order_detail_3);
        mDivider4 = view.findViewById(R.id.divider_order_detail_4);
        mDivider5 = view.findViewById(R.id.divider_order_detail_5);
        mDivider6 = view.findViewById(R.id.divider_order_detail_6);
        mDivider7 = view.findViewById(R.id.divider_order_detail_7);
        mDivider8 = view.findViewById(R.id.divider_order_detail_8);
        mDivider9 = view.findViewById(R.id.divider_order_detail_9);
        mBtnOrderDetailEvaluate = (Button) view.findViewById(R.id.btn_order_detail_evaluate);

        // 设置点击事件
        mLlLabelOrder.setOnClickListener(this);
        mLlLabelRoute.setOnClickListener(this);
        mLlLabelPro.setOnClickListener(this);
        mLlLabelSupervision.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
        mBtnOrderDetailEvaluate.setOnClickListener(this);

        // 初始化信息展开状态
        mLlLabelOrder.setSelected(true);
        mLlLabelRoute.setSelected(true);
        mLlLabelPro.setSelected(true);
        mLlLabelSupervision.setSelected(true);
        updateViewStatus();

        // setOnClickListener makes a view clickable, so these calls must come after the
        // registrations above. INVISIBLE keeps the status text's space in the layout, and the
        // button starts in its selected (evaluated) look until data arrives.
        mTvStatus.setClickable(false);
        mTvStatus.setVisibility(View.INVISIBLE);
        mBtnOrderDetailEvaluate.setClickable(false);
        mBtnOrderDetailEvaluate.setSelected(true);
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean needRefreshData() {
        return false;
    }

    @Override
    protected String getUrl() {
        return NetUtil.getUrlMap(mContext).get("haier_service_url_order_detail");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", mOrderId);
        return map;
    }

    @Override
    protected void onResponseFailed() {

    }

    @Override
    protected void onResponseEmpty(String result) {
        // An empty response is parsed the same way. If the body yields no bean, the first field
        // access throws and the catch closes the screen.
        updateData(result);
    }

    @Override
    protected void onResponseData(String result) {
        updateData(result);
    }

    private void updateData(String result) {
        try {
            mOrderDetailBean = new Gson().fromJson(result, OrderDetailBean.class);
            // A null or empty server_info_id becomes "" so that the %s placeholder does not print
            // "null".
            mTvOrderId.setText(String.format(mContext.getResources().getText(R.string.str_order_detail_label_order_id).toString(), TextUtils.isEmpty(mOrderDetailBean.server_info_id) ? "" : mOrderDetailBean.server_info_id));
            mTvEnterTime.setText(mOrderDetailBean.enter_time);
            mTvRequestTime.setText(mOrderDetailBean.require_service_date);
            mTvDescribe.setText(mOrderDetailBean.require_service_type_name);
            // Builds the status line with its bracketed part colored (see decorateStatusString).
            mTvStatus.setText(decorateStatusString(mOrderDetailBean.wo_status_name));
            mTvProName.setText(mOrderDetailBean.product_name);
            mTvModName.setText(mOrderDetailBean.modal_name);
            mTvEngineer.setText(mOrderDetailBean.employee_name);
            mTvCustomerName.setText(mOrderDetailBean.customer_name);
            mTvCustomerPhone.setText(mOrderDetailBean.customer_phone);
            mTvCustomerAddress.setText(mOrderDetailBean.customer_address);
            mTvStation.setText(mOrderDetailBean.server_name);
            mTvEngineer.setText(mOrderDetailBean.employee_name);
            // The resource's format specifier must fit the type of oughtmoney. A mismatch throws,
            // and the catch below handles it.
            mTvPay.setText(String.format(mContext.getResources().getText(R.string.str_order_detail_item_order_payment).toString(), mOrderDetailBean.oughtmoney));
            // The status is made tappable only after every field is filled, so the route screen
            // always gets a parsed bean.
            mTvStatus.setClickable(true);
            mTvStatus.setVisibility(View.VISIBLE);
            // Only the exact text "已评价" counts as evaluated; any other value, null included,
            // leaves the button active with the evaluate label.
            boolean evaluated = "已评价".equals(mOrderDetailBean.if_evaluate);
            mBtnOrderDetailEvaluate.setText(mContext.getResources().getText(evaluated ? R.string.str_order_detail_evaluated : R.string.str_order_detail_evaluate).toString());
            mBtnOrderDetailEvaluate.setSelected(evaluated);
            mBtnOrderDetailEvaluate.setClickable(!evaluated);
        } catch (Exception e) {
            e.printStackTrace();
            // 如果数据解析失败,返回上一页面
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Formats the status into a resource string and colors the text between the first '[' and the
     * first ']'. If the text were "Status: Done [View]", '[' is at 13, so the span runs from 14 to
     * 18 and covers "View". If the resource has no '[' before a ']', the range is invalid and
     * setSpan throws, which updateData's catch turns into closing the screen.
     */
    private SpannableString decorateStatusString(String status) {
        String rst = String.format(mContext.getResources().getText(R.string.str_order_detail_item_order_status_click).toString(), status);
        SpannableString spanStr = new SpannableString(rst);
        ForegroundColorSpan fSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorBlueTab));
        int startIndex = rst.indexOf('[') + 1;
        int endIndex = rst.indexOf(']');
        spanStr.setSpan(fSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 更新折叠展开控件状态
     */
    private void updateViewStatus() {
        // The order header controls dividers 1 and 2 and three rows. The route header controls a
        // single row. The product header controls five rows and dividers 3 to 6. The supervision
        // header controls three rows and dividers 7 to 9.
        mDivider1.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        mDivider2.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemEnterTime.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemRequestTime.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemDescribe.setVisibility(mLlLabelOrder.isSelected() ? View.VISIBLE : View.GONE);

        mLlItemRoute.setVisibility(mLlLabelRoute.isSelected() ? View.VISIBLE : View.GONE);

        mLlItemPro.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemModal.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemContactName.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemContactPhone.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemContactAddress.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mDivider3.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mDivider4.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mDivider5.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);
        mDivider6.setVisibility(mLlLabelPro.isSelected() ? View.VISIBLE : View.GONE);

        mLlItemStation.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemEngineer.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mLlItemCash.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mDivider7.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mDivider8.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);
        mDivider9.setVisibility(mLlLabelSupervision.isSelected() ? View.VISIBLE : View.GONE);

        // Arrows follow their headers so that the icon state matches each section.
        mIvOrder.setSelected(mLlLabelOrder.isSelected());
        mIvRoute.setSelected(mLlLabelRoute.isSelected());
        mIvPro.setSelected(mLlLabelPro.isSelected());
        mIvSupervision.setSelected(mLlLabelSupervision.isSelected());
    }

    @Override
    public void onClick(View v) {
        // A header click flips only that header's state and then recomputes every section. The
        // other two targets open DeviceFrameActivity with a ContentType and the bean nested in a
        // Bundle stored under the same key.
        int id = v.getId();
        if (id == R.id.ll_order_detail_label_order
                || id == R.id.ll_order_detail_label_route
                || id == R.id.ll_order_detail_label_pro
                || id == R.id.ll_order_detail_label_supervision) {
            v.setSelected(!v.isSelected());
            updateViewStatus();
        } else if (id == R.id.tv_order_detail_status) {
            Intent intent = new Intent(mContext, DeviceFrameActivity.class);
            intent.putExtra("ContentType", "OrderRoute");
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderRoute", mOrderDetailBean);
            intent.putExtra("OrderRoute", bundle);
            startActivity(intent);
        } else if (id == R.id.btn_order_detail_evaluate) {
            Intent intent = new Intent(mContext, DeviceFrameActivity.class);
            intent.putExtra("ContentType", "OrderEvaluate");
            Bundle bundle = new Bundle();
            // OrderEvaluateFragment reads the bean from its bundle under this "OrderEvaluate" key.
            bundle.putSerializable("OrderEvaluate", mOrderDetailBean);
            intent.putExtra("OrderEvaluate", bundle);
            startActivity(intent);
        }
    }

}
